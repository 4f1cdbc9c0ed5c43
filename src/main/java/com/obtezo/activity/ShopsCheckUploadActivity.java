package com.obtezo.activity;

/**
 * The upload step of the older certification flow (after ShopsCheckIntroduceActivity). The
 * certification wizard, ShopsCheckActivity, does this work: its info and photo steps upload the
 * shop, its last step shows the review.
 */
public class ShopsCheckUploadActivity extends ShopsCheckActivity {
}
