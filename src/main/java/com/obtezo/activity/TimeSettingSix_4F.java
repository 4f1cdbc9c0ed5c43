package com.obtezo.activity;

/**
 * Timer settings of a Six_4F ("4f"/"5f") device, as MainSix_4F_ControlActivity's menu and the
 * camera screen's ThreeFragment open it (extras "BYTEOBJECT" and "MAC"). The screen itself is
 * TimeSettingSix_4F_DetailActivity: its six output rows, each leading to the cycle, timed and
 * self-restore screens.
 */
public class TimeSettingSix_4F extends TimeSettingSix_4F_DetailActivity {
}
