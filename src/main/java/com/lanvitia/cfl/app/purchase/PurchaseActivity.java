/*
 * Shows three buttons that each start a subscription purchase through the shared BillActivity
 * instance.
 */
package com.lanvitia.cfl.app.purchase;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.main.BillActivity;
import com.lanvitia.cfl.core.CoreActivity;

public class PurchaseActivity extends CoreActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        Button buyGoldButton = (Button) this.findViewById(R.id.button_trail);
        Button buySilverMonthButton = (Button) this.findViewById(R.id.button_buy_silver_month);
        Button buySilverYearButton = (Button) this.findViewById(R.id.button_buy_silver_year);

        buyGoldButton.setOnClickListener(this);
        buySilverMonthButton.setOnClickListener(this);
        buySilverYearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        String productId = null;
        // button_trail and the silver-year button both buy the yearly product. An id not listed
        // keeps productId null, so no purchase is started.
        switch (id) {
            case R.id.button_trail:
            case R.id.button_buy_silver_year:
                productId = "medication_vitals_year";
                break;
            case R.id.button_buy_silver_month:
                productId = "medication_vitals_month";
                break;
        }
        if (productId != null) {
            BillActivity.getInstance().purchase(productId);
        }
    }
}
