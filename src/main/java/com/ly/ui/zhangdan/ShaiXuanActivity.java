/*
 * Lets the user edit the bill-list filters and returns them as an activity result. It starts from
 * the orderTime, orderType and searchName values the caller put into the intent. It keeps
 * orderType in step with the radio group and the date label in step with the calendar. The search
 * button writes all three back under the same keys with RESULT_OK, while back finishes without
 * setting a result, so the caller keeps its old filters.
 */
package com.ly.ui.zhangdan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class ShaiXuanActivity extends BaseActivity {

	private ImageView back_btn;
	private TextView lbl_date;
	private MaterialCalendarView mcv_shai_xuan;
	private String date;
	private ImageView isShowDatePicker;
	private RadioGroup search_bill_group;
	private Button search_btn;
	private EditText searchNameEdit;
	/**
	 * Tracks whether the calendar is currently shown; it starts true and each arrow tap flips it.
	 */
	private boolean flag = true;

	private String orderTime;
	private String orderType;
	private String searchName;
	
	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shai_xuan);

		back_btn = (ImageView) findViewById(R.id.back_btn);
		lbl_date = (TextView) findViewById(R.id.lbl_date);
		mcv_shai_xuan = (MaterialCalendarView) findViewById(R.id.mcv_shai_xuan);
		isShowDatePicker = (ImageView) findViewById(R.id.isShowDatePicker);
		search_bill_group = (RadioGroup) findViewById(R.id.search_bill_group);
		searchNameEdit = (EditText) findViewById(R.id.titleContent);
		search_btn = (Button) findViewById(R.id.button1);
		orderTime = getString( "orderTime");
		orderType = getString( "orderType");
		searchName = getString( "searchName");
		searchNameEdit.setText(searchName);
		lbl_date.setText(orderTime);
		// orderType codes "0" to "3" select the matching radio button; any other value, including
		// an empty one, leaves no button checked.
		if(StringUtils.equals(orderType, "0")){
			search_bill_group.check(R.id.search_bill_chongzhi);
		}
		else if(StringUtils.equals(orderType, "1")){
			search_bill_group.check(R.id.search_bill_xiaofei);
		}
		else if(StringUtils.equals(orderType, "2")){
			search_bill_group.check(R.id.search_bill_zhuanzhang);
		}
		else if(StringUtils.equals(orderType, "3")){
			search_bill_group.check(R.id.search_bill_tuihuo);
		}
		search_bill_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Maps the checked button back to a code by comparing its label with the string
			// resources, so the layout labels must match those resources; a label that matches
			// none leaves orderType unchanged.
			@Override	public void onCheckedChanged(RadioGroup group, int checkedId) {
				int id = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(id);
				String val = rb.getText().toString();
				if(StringUtils.equals(val, getResources().getString(R.string.lbl_paytype_chongzhi))){
					orderType = "0";
				}
				else if(StringUtils.equals(val, getResources().getString(R.string.lbl_paytype_xiaofei))){
					orderType = "1";
				}
				else if(StringUtils.equals(val, getResources().getString(R.string.lbl_paytype_zhuanzhang))){
					orderType= "2";
				}
				else if(StringUtils.equals(val, getResources().getString(R.string.lbl_paytype_tuihuo))){
					orderType = "3";
				}
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		} );

		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View view) {
				// orderTime is taken from the label rather than the date field, so it keeps the
				// value passed in when no day was picked.
				orderTime = lbl_date.getText().toString();
				searchName = searchNameEdit.getText().toString();
				Bundle bundle = new Bundle();
				bundle.putString("searchName", searchName);
				bundle.putString("orderType", orderType);
				bundle.putString("orderTime", orderTime);
				// The launching intent is reused as the result, and putExtras overwrites its three
				// filter extras with the new values.
				Intent intent = getIntent();
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				finishActivity();
			}
		});

		mcv_shai_xuan.setOnDateChangedListener(new OnDateSelectedListener() {
			@Override
			public void onDateSelected(@NonNull MaterialCalendarView widget,
					@NonNull CalendarDay date, boolean selected) {
				// Formats the selected day as yyyy-MM-dd, the same text that is later sent back as
				// orderTime.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				Date dateTemp = widget.getSelectedDate().getDate();
				ShaiXuanActivity.this.date = formatter.format(dateTemp);
				lbl_date.setText(ShaiXuanActivity.this.date);
			}
		});

		isShowDatePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// INVISIBLE hides the calendar but keeps its space in the layout.
				if (flag) {
					mcv_shai_xuan.setVisibility(View.INVISIBLE);
					isShowDatePicker.setImageResource(R.drawable.ic_arrow_down);
				} else {
					mcv_shai_xuan.setVisibility(View.VISIBLE);
					isShowDatePicker.setImageResource(R.drawable.ic_arrow_up);
				}
				flag = flag ? false : true;
			}
		});
	}
}
