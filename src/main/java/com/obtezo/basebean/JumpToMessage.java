package com.obtezo.basebean;

/**
 * 通知操作的类
 */

public class JumpToMessage {
}
