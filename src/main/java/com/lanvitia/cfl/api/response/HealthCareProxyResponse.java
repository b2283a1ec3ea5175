/*
 * Response wrapper exposing the HealthCareProxy object read from the proxy key of an API reply.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.HealthCareProxy;

public class HealthCareProxyResponse extends APIResponse {

    private HealthCareProxy proxy;

    public HealthCareProxy getProxy() {
        return proxy;
    }

    public void setProxy(HealthCareProxy proxy) {
        this.proxy = proxy;
    }
}
