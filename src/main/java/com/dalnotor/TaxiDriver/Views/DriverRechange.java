/*
 * Account screen, opened with the driver's phone and name as extras: it shows them with the
 * balance cached in LoginState, requests this month's account records, and offers a help-pay
 * panel. In that panel the driver types or picks another driver's number; every complete number
 * triggers a name lookup, and the send button posts a help-pay request with the message. All
 * replies arrive in onFinish, told apart by the thread name given to each HttpFactory call, and
 * only status-200 replies are used.
 */
package com.dalnotor.TaxiDriver.Views;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Activity.Base.BaseActivity;
import com.dalnotor.TaxiDriver.Activity.Util.DatabaseHelper;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Activity.network.HttpFactory;
import com.dalnotor.TaxiDriver.Adapter.RechangeRecordAdapter;
import com.dalnotor.TaxiDriver.Bean.ChangeRecordBean;
import com.dalnotor.TaxiDriver.Bean.MSGBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 账户：司机信息、余额、本月的账户变动记录，以及找别的司机代付。
 */
public class DriverRechange extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
	private TextView Rechange_DisPlace_PhoneNumber, Rechange_DisPlace_DriverName, Rechange_RL1_Yue, Main_Rechange_DriverName;
	private EditText Main_Rechange_PhoneNumber, Rechange_DisPlace_Message;
	private ListView ReChange_Record_List, Rechange_Helped_ME;
	private Button Rechange_HeadButton4;
	private View Rechange_Help_Pay_Group;
	private String Phone;
	// 帮我代付过的司机的号码
	private List<String> HelpedPhones = new ArrayList<String>();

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
		// The balance comes from LoginState as last stored, for example by the main screen's info
		// refresh; it is not fetched here.
		Rechange_RL1_Yue.setText("" + new LocalSetting(this, "LoginState").GetFloat("YuE"));
		Rechange_HeadButton4 = (Button) findViewById(R.id.Rechange_HeadButton4);
		// This activity is the click listener through the onClick it overrides from BaseActivity.
		Rechange_HeadButton4.setOnClickListener(this);

		ReChange_Record_List = (ListView) findViewById(R.id.ReChange_Record_List);
		// The empty view shows until a record list arrives, and stays if the reply has no records.
		ReChange_Record_List.setEmptyView(findViewById(R.id.ReChange_Record_List_Empty));

		// 代付：输入或点选对方号码，显示对方姓名，发送代付请求
		Rechange_Help_Pay_Group = findViewById(R.id.Rechange_Help_Pay_Group);
		findViewById(R.id.Rechange_Help_Pay_TV).setOnClickListener(this);
		findViewById(R.id.Rechange_Help_Pay_Close).setOnClickListener(this);
		findViewById(R.id.Main_Rechange_Help_Button).setOnClickListener(this);
		Main_Rechange_PhoneNumber = (EditText) findViewById(R.id.Main_Rechange_PhoneNumber);
		Main_Rechange_PhoneNumber.addTextChangedListener(this);
		Main_Rechange_DriverName = (TextView) findViewById(R.id.Main_Rechange_DriverName);
		Rechange_DisPlace_Message = (EditText) findViewById(R.id.Rechange_DisPlace_Message);
		Rechange_Helped_ME = (ListView) findViewById(R.id.Rechange_Helped_ME);
		Rechange_Helped_ME.setOnItemClickListener(this);

		// 本月的账户记录
		String Month = new SimpleDateFormat("yyyy-MM").format(new Date());
		// Only the current month on the device clock is requested, formatted as yyyy-MM.
		HttpFactory.DriverGetAccountRecord(this, this, Phone, Month, "DriverGetAccountRecord");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Rechange_HeadButton4) {
			finish();
		} else if (v.getId() == R.id.Rechange_Help_Pay_TV) {
			Rechange_Help_Pay_Group.setVisibility(View.VISIBLE);
			// The list is read from the database again each time the panel opens, so payers
			// recorded since then appear.
			ShowHelpedMe();
		} else if (v.getId() == R.id.Rechange_Help_Pay_Close) {
			Rechange_Help_Pay_Group.setVisibility(View.GONE);
		} else if (v.getId() == R.id.Main_Rechange_Help_Button) {
			String HelpPhone = Main_Rechange_PhoneNumber.getText().toString();
			// The same isMobileNumber check gates the name lookup in afterTextChanged, so a
			// malformed number reaches neither request.
			if (Login.isMobileNumber(HelpPhone)) {
				HttpFactory.DriverHelpPay(this, this, Phone, HelpPhone, Rechange_DisPlace_Message.getText().toString(), "DriverHelpPay");
			} else {
				Toast toast = Toast.makeText(this, "手机号码格式不正确！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	// 帮我代付过的司机，点选即填入其号码
	private void ShowHelpedMe() {
		// Reads the WhoHelpedMe table that the main screen fills on each help-pay result.
		SQLiteDatabase Data = new DatabaseHelper(this, "DalnoTorDB").getWritableDatabase();
		// A distinct query over Phone and DriverName only, so a driver who paid several times is
		// listed once unless the stored name differs.
		Cursor cursor = Data.query(true, "WhoHelpedMe", new String[] { "Phone", "DriverName" }, null, null, null, null, null, null);
		List<String> Drivers = new ArrayList<String>();
		// Cleared and refilled in the same order as Drivers, so a list position in onItemClick
		// maps to the right phone.
		HelpedPhones.clear();
		while (cursor.moveToNext()) {
			HelpedPhones.add(cursor.getString(0));
			Drivers.add(cursor.getString(1) + " " + cursor.getString(0));
		}
		cursor.close();
		Data.close();
		Rechange_Helped_ME.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Drivers));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Setting the text fires afterTextChanged, which then looks up the chosen driver's name.
		Main_Rechange_PhoneNumber.setText(HelpedPhones.get(position));
	}

	// 号码完整时查询对方姓名
	public void afterTextChanged(Editable s) {
		// Cleared on every edit so an earlier name is not left beside a changed number while the
		// lookup is pending.
		Main_Rechange_DriverName.setText("");
		if (Login.isMobileNumber(s.toString())) {
			HttpFactory.GetDriverName(this, this, s.toString(), "GetDriverName");
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onFinish(int statusCode, String respond, String threadName) {
		// closeDialog runs for every reply, whatever its status or request.
		closeDialog();
		if (statusCode == 200 && threadName.equals("DriverGetAccountRecord")) {
			ChangeRecordBean Record = JSON.parseObject(respond, ChangeRecordBean.class);
			// 没有记录时只显示空视图
			if (Record.result && Record.list != null) {
				ReChange_Record_List.setAdapter(new RechangeRecordAdapter(Record.list, this));
			}
		} else if (statusCode == 200 && threadName.equals("GetDriverName")) {
			// 对方的姓名，或未注册等提示
			Main_Rechange_DriverName.setText(JSON.parseObject(respond, MSGBean.class).msg);
		} else if (statusCode == 200 && threadName.equals("DriverHelpPay")) {
			// The server message is shown whether the help-pay succeeded or not; the balance is
			// not changed on this screen.
			Toast.makeText(this, JSON.parseObject(respond, MSGBean.class).msg, Toast.LENGTH_LONG).show();
		}
	}
}
