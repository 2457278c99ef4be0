package com.dalnotor.TaxiDriver.Views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Activity.Base.BaseActivity;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Activity.network.HttpFactory;
import com.dalnotor.TaxiDriver.Adapter.RechangeRecordAdapter;
import com.dalnotor.TaxiDriver.Bean.ChangeRecordBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 账户：司机信息、余额和本月的账户变动记录。
 */
public class DriverRechange extends BaseActivity {
	private TextView Rechange_DisPlace_PhoneNumber, Rechange_DisPlace_DriverName, Rechange_RL1_Yue;
	private ListView ReChange_Record_List;
	private Button Rechange_HeadButton4;
	private String Phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.views_driverrechange);
		Phone = getIntent().getStringExtra("phone");

		Rechange_DisPlace_PhoneNumber = (TextView) findViewById(R.id.Rechange_DisPlace_PhoneNumber);
		Rechange_DisPlace_PhoneNumber.setText(Phone);
		Rechange_DisPlace_DriverName = (TextView) findViewById(R.id.Rechange_DisPlace_DriverName);
		Rechange_DisPlace_DriverName.setText(getIntent().getStringExtra("drivername"));
		Rechange_RL1_Yue = (TextView) findViewById(R.id.Rechange_RL1_Yue);
		Rechange_RL1_Yue.setText("" + new LocalSetting(this, "LoginState").GetFloat("YuE"));
		Rechange_HeadButton4 = (Button) findViewById(R.id.Rechange_HeadButton4);
		Rechange_HeadButton4.setOnClickListener(this);

		ReChange_Record_List = (ListView) findViewById(R.id.ReChange_Record_List);
		ReChange_Record_List.setEmptyView(findViewById(R.id.ReChange_Record_List_Empty));

		// 本月的账户记录
		String Month = new SimpleDateFormat("yyyy-MM").format(new Date());
		HttpFactory.DriverGetAccountRecord(this, this, Phone, Month, "DriverGetAccountRecord");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Rechange_HeadButton4) {
			finish();
		}
	}

	@Override
	public void onFinish(int statusCode, String respond, String threadName) {
		closeDialog();
		if (statusCode == 200 && threadName.equals("DriverGetAccountRecord")) {
			ChangeRecordBean Record = JSON.parseObject(respond, ChangeRecordBean.class);
			// 没有记录时只显示空视图
			if (Record.result && Record.list != null) {
				ReChange_Record_List.setAdapter(new RechangeRecordAdapter(Record.list, this));
			}
		}
	}
}
