/*
 * Serializable holder of a user's id, names, avatar and login time, all kept as strings.
 */
package com.obtezo.basebean;

import java.io.Serializable;

public class ShopsUser implements Serializable {

    public String userId;
    public String userName;
    public String userImg;
    public String loginTime;
    public String nickName;

}
