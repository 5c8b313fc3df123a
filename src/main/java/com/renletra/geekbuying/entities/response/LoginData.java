/*
 * Holds a login result: token information and the user's profile, exposed through getters only,
 * both null until assigned.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.base.AuthorBase;
import com.renletra.geekbuying.entities.common.UserInfoEntity;

public class LoginData {

    private AuthorBase tokenInfo;
    private UserInfoEntity user;

    public AuthorBase getTokenInfo() {
        return tokenInfo;
    }

    public UserInfoEntity getUser() {
        return user;
    }
}
