/*
 * Response wrapper whose data field is parsed into an ApiKeyInfo.
 */
package common.support;

import app.common.BaseResponse;

public class ChatUrlResult extends BaseResponse {
    public ApiKeyInfo data;
}
