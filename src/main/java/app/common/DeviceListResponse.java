/*
 * Device list answer; each device carries only its activation code.
 */
package app.common;

import java.util.List;

public class DeviceListResponse extends BaseResponse {
    public List<Device> devices;

    public static class Device {
        public String activeCode;
    }
}
