/*
 * Collects a first name, last name and email and sends an invite to one circle. The circle is
 * either handed in through setCircle before the view is built or, when none was given, fetched as
 * the user's own circle once initializeView runs. The title shows the circle name as soon as both
 * the circle and the title view exist, whichever comes last. onAction1 sends the invite only once
 * a circle is known and all three fields are filled in.
 */
package com.lanvitia.cfl.app.contact;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.CircleResponse;
import com.lanvitia.cfl.model.Circle;
import com.lanvitia.cfl.view.tab.TabFragment;

public class CircleInviteFragment extends TabFragment {
    private EditText firstNameEdit;
    private EditText lastnameEdit;
    private EditText emailEdit;
    /**
     * Stays null until setCircle is called or the own-circle request succeeds; onAction1 refuses
     * to send while it is null.
     */
    private Circle circle;
    private int userId;
    private TextView titleText;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Circle getCircle() {
        return circle;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
        // Before initializeView has run there is no title view yet, so the name is only stored
        // here and initializeView writes the title later.
        if (titleText != null) {
            titleText.setText(String.format("Invite to %s", circle.getName()));
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_circle_invite;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        titleText = (TextView) view.findViewById(R.id.title_text_title);
        firstNameEdit = (EditText) view.findViewById(R.id.edit_firstname);
        lastnameEdit = (EditText) view.findViewById(R.id.edit_lastname);
        emailEdit = (EditText) view.findViewById(R.id.edit_email);

        if (circle != null) {
            titleText.setText(String.format("Invite to %s", circle.getName()));
        } else {
            // No circle was passed in, so the user's own circle is requested by userId; the title
            // is filled in only when the answer arrives.
            API.getOwnCircle(userId, new APIResponseHandler<CircleResponse>() {
                @Override
                public void onSuccess(CircleResponse response) {
                    CircleInviteFragment.this.circle = response.getCircle();
                    titleText.setText(String.format("Invite to %s", circle.getName()));
                }

                @Override
                public void onSuccessError(CircleResponse response) {
                    // On an error answer the circle stays null, so a later tap on the action
                    // alerts "Invalid circle" instead of sending.
                    CircleInviteFragment.this.circle = null;
                }

                @Override
                protected Class<CircleResponse> getResponseClass() {
                    return CircleResponse.class;
                }
            });
        }
    }

    @Override
    public void onAction1() {
        if (circle == null) {
            alert("Invalid circle");
        } else {
            String firstName = firstNameEdit.getText().toString();
            String lastName = lastnameEdit.getText().toString();
            String email = emailEdit.getText().toString();

            // All three fields are required; if any one is empty, nothing is sent.
            if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName) || TextUtils.isEmpty(email)) {
                alert(getString(R.string.please_enter_information));
            } else {
                API.inviteUserToCircle(firstName, lastName, email, circle.getId(), new APIResponseHandler<APIResponse>() {
                    @Override
                    public void onSuccess(APIResponse response) {
                        // alertAndBack is given the success text once the server accepts the
                        // invite.
                        CircleInviteFragment.this.alertAndBack(getString(R.string.invite_success));
                    }

                    @Override
                    public void onSuccessError(APIResponse response) {
                        alert(response.getErrorDescription());
                    }

                    @Override
                    protected Class<APIResponse> getResponseClass() {
                        return APIResponse.class;
                    }
                });
            }
        }
    }
}
