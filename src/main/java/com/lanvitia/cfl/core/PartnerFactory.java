/*
 * Maps integer ids to three configs built once in a static block. getConfig falls back to the
 * entry for id 1 when the partner is null or its id has no entry. Since the map is private and
 * only filled at class load, callers always receive a non-null config.
 */
package com.lanvitia.cfl.core;

import android.annotation.SuppressLint;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.model.Partner;

import java.util.HashMap;
import java.util.Map;

public class PartnerFactory {

    @SuppressLint("UseSparseArrays")
    private static Map<Integer, PartnerConfig> configs = new HashMap<Integer,PartnerConfig>();

    static {
        PartnerConfig cfl = new PartnerConfig();
        cfl.imageResourceId = R.drawable.logo_home;

        PartnerConfig cah = new PartnerConfig();
        cah.imageResourceId = R.drawable.partner_cah;

        PartnerConfig cbw = new PartnerConfig();
        cbw.imageResourceId = R.drawable.partner_ncnc;

        // Id 1 must stay in the map: getConfig returns it for both null and unknown partners.
        configs.put(1, cfl);
        configs.put(2, cah);
        configs.put(3, cbw);
    }

    public static PartnerConfig getConfig(Partner partner){
        PartnerConfig config;
        if(partner == null){
            config = configs.get(1);
        } else {
            config = configs.get(partner.getId());
            if(config == null){
                config = configs.get(1);
            }
        }
        return config;
    }

}
