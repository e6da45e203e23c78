/*
 * Lists the loan options passed in as a serialized List<ProvicePerson> under the "list" extra and
 * returns the tapped option to the caller. The item's letter field is returned as "loan_id" and
 * its content field as "loan_name" in the result intent, which is sent with result code 1 before
 * the screen closes.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.adapter.CarModelAdapter;
import com.lanrotor.bean.ProvicePerson;
import com.lanrotor.tools.Utils;

import java.util.List;

public class NewCarModelDetialLoanCaseActivity extends BaseActivity {

	private ListView listView;
	private List<ProvicePerson> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newcar_modeldetial_loan_case);
		list = (List<ProvicePerson>) getIntent().getSerializableExtra("list");
		init();
	}

	/**
	 *初始化
	 */
	private void init() {
		findViewById(R.id.newcar_modeldetial_loan_case_back)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							finish();
						}
					}
				});
		listView = (ListView) findViewById(R.id.newcar_modeldetial_loan_case_list);
		// The adapter shows the same list instance that the click handler indexes, in mode "1".
		listView.setAdapter(new CarModelAdapter(this, list, "1"));
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position, which lines up with the index in list.
				String loan_id = list.get(arg2).getLetter();
				Intent intent = new Intent();
				intent.putExtra("loan_id", loan_id);
				intent.putExtra("loan_name", list.get(arg2).getContent());
				// Result code 1, not RESULT_OK, so the caller must match on 1.
				setResult(1, intent);
				finish();
			}
		});
	}

}
