package com.lanvitia.cfl.api.response;

/**
 * Reply to a share request; callers read only the status fields of APIResponse.
 */
public class ShareResponse extends APIResponse {
}
