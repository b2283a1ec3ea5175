/*
 * Response wrapper exposing the Lifestyle object read from the lifestyle key of an API reply.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.Lifestyle;

public class LifestyleResponse extends APIResponse {

    private Lifestyle lifestyle;

    public Lifestyle getLifestyle() {
        return lifestyle;
    }

    public void setLifestyle(Lifestyle lifestyle) {
        this.lifestyle = lifestyle;
    }
}
