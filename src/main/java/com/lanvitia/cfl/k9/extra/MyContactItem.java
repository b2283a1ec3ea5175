package com.lanvitia.cfl.k9.extra;

import android.net.Uri;

/**
 * A ContactPicker row. isFhn selects whether pictureUrl or photoUri supplies the avatar.
 */
public class MyContactItem {
    public boolean isFhn;
    public String displayName;
    public String email;
    public Uri photoUri;        // Local photo only
    public String pictureUrl;   // FHN pictures only
}
