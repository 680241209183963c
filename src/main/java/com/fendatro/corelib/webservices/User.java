package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

/**
 * The "user" object of a login reply; the same fields are kept in UserLoginTable.
 */
public class User {

    @SerializedName("userid")
    public String userid;

    @SerializedName("token")
    public String token;

    @SerializedName("uid")
    public String uid;

    @SerializedName("clienttoken")
    public String clienttoken;

    @SerializedName("lastsyncedon")
    public String lastsyncedon;

    @SerializedName("pingfedusername")
    public String pingfedusername;

    @SerializedName("pingfedpassword")
    public String pingfedpassword;

    @SerializedName("serverpassword")
    public String serverpassword;
}
