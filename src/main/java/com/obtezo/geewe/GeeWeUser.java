package com.obtezo.geewe;

/**
 * The camera cloud's login reply (HttpManager.loginGeeWeUser): error_code is
 * HttpManager.GEEWECODE_0 on success; the ids and codes are numbers as text.
 */
public class GeeWeUser {

    public String error_code;
    public String UserID;
    public String sessionId;
    public String sessionId2;
    public String P2PVerifyCode1;
    public String P2PVerifyCode2;
}
