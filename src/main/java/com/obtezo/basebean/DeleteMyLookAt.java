package com.obtezo.basebean;

// 取消关注的类
public class DeleteMyLookAt {
}
