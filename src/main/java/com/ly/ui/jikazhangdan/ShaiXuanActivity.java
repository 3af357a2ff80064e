/*
 * Lets the user pick filters for the bill list: a date from the calendar, a transaction type from
 * the radio group and a serial-number text. Incoming values under orderTime, orderType, searchName
 * and cardId fill in the widgets first. The radio listener and the calendar listener then keep
 * orderType and the date label current. On search, the label and the text box are read back, all
 * four values go in a bundle to ZhangDanActivity under the same keys, and this screen finishes.
 */
package com.ly.ui.jikazhangdan;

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
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class ShaiXuanActivity extends BaseActivity {

	private ImageView back_btn;
	private TextView lbl_date;
	/**
	 * Arrow image that toggles the calendar's visibility; its icon points down while the calendar
	 * is hidden.
	 */
	private ImageView isShowDatePicker; 
	private RadioGroup search_bill_group;
	private EditText searchNameEdit;   //交易流水号
	private Button  search_btn;
	
	/**
	 * True while the calendar counts as shown, so the first tap on the arrow hides it.
	 */
	private boolean flag = true;
	private MaterialCalendarView mcv_shai_xuan;
	
	private String orderTime;   //交易时间
	private String orderType;   //交易类型
	private String searchName;  //流水号
	private String cardId;
	/**
	 * Last picked date as year-month-day text; the search reads the label, not this field.
	 */
	private String date;
	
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
	    
		 //显示原有的查询信息
		 orderTime = this.getString("orderTime");
         orderType = this.getString("orderType");
         searchName =  this.getString("searchName");
         cardId =  this.getString("cardId");
         
		 searchNameEdit.setText(searchName);
	     lbl_date.setText(orderTime);
	     // Codes "0" to "3" check the four buttons in the same order the listener maps back, and
	     // any other value, null included, leaves none checked. These checks run before the
	     // listener is attached, so filling in the screen does not run the mapping again.
	     if(StringUtils.equals(orderType, "0")){
	    	 search_bill_group.check(R.id.search_bill_chongzhi);
	     }else if(StringUtils.equals(orderType, "1")){
	    	 search_bill_group.check(R.id.search_bill_xiaofei);
	     } else if(StringUtils.equals(orderType, "2")){
	    	 search_bill_group.check(R.id.search_bill_zhuanzhang);
	     } else if(StringUtils.equals(orderType, "3")){
	    	 search_bill_group.check(R.id.search_bill_tuihuo);
	     }
		
		 //选择事件
		search_bill_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button is matched by its visible label against the string resources,
				// so the label text and the resources must stay identical; a label that matches
				// none leaves orderType unchanged.
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton)findViewById(radioButtonId);
				String val = rb.getText().toString();
				if(StringUtils.equals(val, getResources().getString(R.string.lbl_paytype_chongzhi))){
					orderType = "0";
				} else if(StringUtils.equals(val, getResources().getString(R.string.lbl_paytype_xiaofei))){
					orderType = "1";
				} else if(StringUtils.equals(val, getResources().getString(R.string.lbl_paytype_zhuanzhang))){
					orderType = "2";
				} else if(StringUtils.equals(val, getResources().getString(R.string.lbl_paytype_tuihuo))){
					orderType = "3";
				}
			}
		});
			
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		
		//条件搜索事件
		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		    	
				// The date comes from the label, so it is the passed-in orderTime unless a
				// calendar pick has replaced it.
				orderTime = lbl_date.getText().toString();
				searchName = searchNameEdit.getText().toString();
				
				Bundle bundle = new Bundle();
	            bundle.putString("searchName", searchName);
	            bundle.putString("orderType", orderType);
	            bundle.putString("orderTime", orderTime);
	            bundle.putString("cardId", cardId);
	            
	            // This screen finishes before the list opens, so it is not left behind the new
	            // list.
	            finishActivity();
	            openActivity(ZhangDanActivity.class, bundle);
			}
		});
		
		
		//时间选择
		mcv_shai_xuan.setOnDateChangedListener(new OnDateSelectedListener() {

			@Override
			public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay calendarDay,
					boolean selected) {
				// The pattern gives a four-digit year and a two-digit month and day joined by
				// hyphens; the date is read from the widget's selection rather than from the
				// calendarDay argument.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());   
				date = sdf.format(widget.getSelectedDate().getDate());
				lbl_date.setText(date);
			}
		});
		
		isShowDatePicker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips flag, so taps alternate between hiding and showing; INVISIBLE
				// keeps the calendar's space in the layout.
				if(flag) {
					mcv_shai_xuan.setVisibility(View.INVISIBLE);
					isShowDatePicker.setImageResource(R.drawable.ic_arrow_down);
				} else {
					mcv_shai_xuan.setVisibility(View.VISIBLE);
					isShowDatePicker.setImageResource(R.drawable.ic_arrow_up);
				}
				flag = !flag;
			}
		});
	}

}
