/*
 * Response wrapper whose data field UserManager.updateUser copies into the cached user.
 */
package common.support;

import app.common.BaseResponse;

public class UserInfoResponse extends BaseResponse {
    public UserInfo data;
}
