/*
 * Response wrapper holding the single bluebutton string read from an API reply.
 */
package com.lanvitia.cfl.api.response;

public class BlueButtonResponse extends APIResponse {

    private String bluebutton;

    public String getBluebutton() {
        return bluebutton;
    }

    public void setBluebutton(String bluebutton) {
        this.bluebutton = bluebutton;
    }
}
