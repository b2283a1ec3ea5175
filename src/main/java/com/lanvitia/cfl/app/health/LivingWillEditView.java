/*
 * Adapts the document form to a LivingWill: setLivingWill keeps a LivingWill filled by copyFrom
 * and loads the form, and getLivingWillInfo merges the form's values into it, so setLivingWill
 * must come first.
 */
package com.lanvitia.cfl.app.health;

import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.model.LivingWill;

public class LivingWillEditView extends DocumentEditView {

    private LivingWill livingWill;

    public LivingWillEditView(CoreActivity activity) {
        super(activity);
    }

    public LivingWill getLivingWillInfo() {
        livingWill.copyFrom(super.getDocumentInfo());
        return this.livingWill;
    }

    public void setLivingWill(LivingWill livingWill) {
        this.livingWill = new LivingWill();
        this.livingWill.copyFrom(livingWill);
        super.setDocument(livingWill);
    }

}
