/*
 * Shows one user medication's details with buttons to close, request a refill and open a video
 * screen. setMedication may be called before or after onCreate. Before, it only stores the
 * medication, and onCreate replays it once the views exist; after, it fills the views at once.
 * Refills go through API.submitRefill only for medications flagged isAteb. A success marks the
 * refill button selected, so later taps do nothing.
 */
package com.lanvitia.cfl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.app.medication.MedicationVideoActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.K;
import com.lanvitia.cfl.model.UserMedication;
import com.lanvitia.cfl.util.MyDateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MedicationDialog extends Dialog {

    private TextView dosageText;
    private TextView rxText;
    private TextView refillRemainingText;
    private TextView supplyText;
    private TextView lastRefillText;
    private TextView refillDueText;
    private TextView pharmacyText;
    private ImageView medImage;
    private Button refillButton;
    private Button videoButton;
    /**
     * Kept so onCreate can replay a medication set earlier and so the button handlers can read it.
     */
    private UserMedication medication;
    /**
     * Assigned only in the two-argument constructor, which requires the context to be a
     * CoreActivity. Refill result alerts go through this field.
     */
    private CoreActivity coreActivity;

    public MedicationDialog(Context context) {
        super(context);
    }

    public MedicationDialog(Context context, int theme) {
        super(context, theme);
        coreActivity = (CoreActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_medication);

        medImage = (ImageView) findViewById(R.id.image_med);
        dosageText = (TextView) findViewById(R.id.text_dosage);
        rxText = (TextView) findViewById(R.id.text_rx);
        refillRemainingText = (TextView) findViewById(R.id.text_refill);
        supplyText = (TextView) findViewById(R.id.text_supply);
        lastRefillText = (TextView) findViewById(R.id.text_last_refill);
        refillDueText = (TextView) findViewById(R.id.text_refill_due);
        pharmacyText = (TextView) findViewById(R.id.text_pharmacy);

        Button closeButton = (Button) findViewById(R.id.button_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseButtonClick();
            }
        });

        refillButton = (Button) findViewById(R.id.button_refill);
        refillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefillButtonClick();
            }
        });

        videoButton = (Button)findViewById(R.id.button_video);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before any medication is set does nothing. Otherwise the medication's NDC
                // goes to MedicationVideoActivity as the DRUG_ID extra.
                if(medication != null) {
                    Intent intent = new Intent(getContext(), MedicationVideoActivity.class);
                    intent.putExtra(K.DRUG_ID, medication.getMedication().getNdc());
                    getContext().startActivity(intent);
                }
            }
        });

        View view = findViewById(R.id.view_refill);
        // The refill section appears only when BuildTarget.SALES is true; otherwise GONE removes
        // it from the layout.
        view.setVisibility(BuildTarget.SALES ? View.VISIBLE : View.GONE);

        // Replays a medication given before the views existed. Since setMedication ignores null,
        // the views keep their layout defaults when none was set.
        setMedication(medication);
    }

    private void onRefillButtonClick() {
        // The selected state serves as a done flag: after a successful refill, further taps are
        // ignored for this dialog.
        if(refillButton.isSelected()) return;

        // Requires a medication to be set. Only isAteb medications send a request; the others get
        // an alert and nothing is submitted.
        if(medication.isAteb())
            API.submitRefill(medication.getUserId(), medication.getRxNumber(), new APIResponseHandler<APIResponse>(){
                @Override
                public void onSuccess(APIResponse response) {
                    // Set only on success, so a failed request leaves the button unselected and
                    // the user can try again.
                    refillButton.setSelected(true);
                    coreActivity.alert("Refill success");
                }

                @Override
                public void onSuccessError(APIResponse response) {
                    coreActivity.alert("Refill fail");
                }

                @Override
                protected Class<APIResponse> getResponseClass() {
                    return APIResponse.class;
                }
            });
        else
            coreActivity.alert("This medication is not from ATEB");
    }

    public void setMedication(UserMedication med) {
        // A null argument is ignored, which keeps any earlier medication and view contents.
        if(med == null) return;

        // dosageText stays null until onCreate binds the views, so it shows whether the layout
        // exists; until then only the field is stored.
        if (dosageText == null) {
            this.medication = med;
        } else {
            this.medication = med;
            ImageLoader.getInstance().displayImage(med.getPictureUrl(), medImage);
            // Joins name, dosage number, strength and unit with spaces. For example, a name
            // "Name", dosage 2, strength "10" and unit "mg" give "Name 2 10 mg".
            dosageText.setText(String.format("%s %d %s %s", med.getMedication().getProprietaryName(), med.getDosageNumber(), med.getMedication().getNumeratorStrength(), med.getMedication().getIngredUnit()));
            rxText.setText(getContext().getString(R.string.rxs) + ": " + med.getRxNumber());
            refillRemainingText.setText(getContext().getString(R.string.refills_remaining) + ": " + med.getRefillNumber());
            supplyText.setText(getContext().getString(R.string.days_supply) + ": " + med.getRxSize());
            // Both dates use the pattern yyyy-MM-dd: four-digit year, two-digit month and day,
            // joined by hyphens.
            lastRefillText.setText(getContext().getString(R.string.last_refill) + ": " + MyDateUtils.formatDate(med.getLastPickup(), "yyyy-MM-dd"));
            refillDueText.setText(getContext().getString(R.string.refill_due) + ": " + MyDateUtils.formatDate(med.getRefillDue(), "yyyy-MM-dd"));
            pharmacyText.setText(med.getPharmacy());

            // The video button is shown only when the drug has a video, and hidden otherwise, so
            // it is updated each time a medication is set.
            if(med.getMedication().isHasVideo()){
                videoButton.setVisibility(View.VISIBLE);
            } else {
                videoButton.setVisibility(View.GONE);
            }
        }
    }

    private void onCloseButtonClick() {
        dismiss();
    }

}
