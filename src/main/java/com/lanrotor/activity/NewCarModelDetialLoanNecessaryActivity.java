/*
 * Shows the four necessary-cost figures passed as the string extras buy, boat, strong and total.
 * onCreate reads all four before calling init, and init fills one label with each figure.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.tools.Utils;

public class NewCarModelDetialLoanNecessaryActivity extends BaseActivity {
	private TextView tv_necessary1, tv_necessary2, tv_necessary3,
			tv_necessary4;
	private String total, buy, boat, strong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newcar_modeldetial_loan_necessary);
		total = getIntent().getExtras().getString("total");
		buy = getIntent().getExtras().getString("buy");
		boat = getIntent().getExtras().getString("boat");
		strong = getIntent().getExtras().getString("strong");
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		findViewById(R.id.newcar_modeldetial_loan_necessary_back)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							finish();
						}
					}
				});

		tv_necessary1 = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_necessary1);
		tv_necessary2 = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_necessary2);
		tv_necessary3 = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_necessary3);
		tv_necessary4 = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_necessary4);
		// A missing extra defaults to "0" so the label shows a number; concatenating a null would
		// print "null".
		if (buy == null) {
			buy = "0";
		}
		if (boat == null) {
			boat = "0";
		}
		if (strong == null) {
			strong = "0";
		}
		if (total == null) {
			total = "0";
		}
		tv_necessary1.setText("购置税(元)：" + buy);
		tv_necessary2.setText("车船税(元)：" + boat);
		tv_necessary3.setText("交强险(元)：" + strong);
		// total is shown as passed and is not summed from the three values above; the full-payment
		// screen fills it with ness_price.
		tv_necessary4.setText("总计(元)：" + total);
	}

}
