/*
 * Form screen for adding a delivery address. onCreate presets a region and wires up the region
 * picker and the default-address radio group. In the top bar, the save button runs checkParameters
 * and then saveData, and the add-address task's reply comes back through
 * handleCommunicationMessage. The six region fields are shared state: onActivityResult overwrites
 * them with the picker's answer, and saveData reads the codes into the Address it sends. IsDefault
 * and defaultAdd always change together; the first is sent to the server, and the second goes back
 * to the caller in the success Intent.
 */
package com.zenmedor.movingshop.activity.single;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.activity.remote.AddAddressRemoteTask;
import com.zenmedor.movingshop.activity.remote.SpinnerRemoteOfDistrict;
import com.zenmedor.movingshop.entity.Address;
import com.zenmedor.movingshop.util.BussinessUtil;

public class PeisongAddressAdd extends SWrapActivity{
	
	/**
	 * Currently selected region. The codes are sent with the address and the names only feed the
	 * label text; onCreate sets them and a picker result replaces them.
	 */
	private String districtCode;
	private String districtName;
	private String cityCode;
	private String cityName;
	private String provinceCode;
	private String provinceName;
	/**
	 * Integer flag sent as the Address default marker, 1 for yes and 0 for no. It starts at 1, so
	 * the address is saved as default unless the user checks the no button.
	 */
	private Integer IsDefault=1;
	/**
	 * Boolean twin of IsDefault, returned to the caller as the "defaultAdd" extra after a
	 * successful save.
	 */
	private boolean defaultAdd=true;
	
	
	@Override
	public void handleCommunicationMessage(Message msg) {
		
		Bundle b = msg.getData();
		
		// The "request" key names which remote task replied; only "addaddress" is handled, and any
		// other kind is ignored.
		String requestKind = b.getString("request");
		
		if(requestKind.equalsIgnoreCase("addaddress")) {
			boolean isAddSuccess = b.getBoolean("result");
			
			if(isAddSuccess) {
				
				DisplayToast("添加成功");
				// The caller gets RESULT_OK with defaultAdd, so it can tell whether the new
				// address became the default. On failure it gets RESULT_CANCELED with no extras,
				// and the screen closes in both cases.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("defaultAdd", defaultAdd);
				intent.putExtras(bundle);  
				setResult(Activity.RESULT_OK,intent);
				finish();
			}else {
				Intent intent = new Intent();
				DisplayToast("添加失败，请重试");
				setResult(Activity.RESULT_CANCELED,intent);
				finish();
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked because the region picker is the only activity started for a
		// result here. Only RESULT_OK changes state; any other code keeps the previous region.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle bundle = data.getExtras();
			districtCode = bundle.getString("districtCode");
			districtName = bundle.getString("districtName");
			cityCode = bundle.getString("cityCode");
			cityName = bundle.getString("cityName");
			provinceCode = bundle.getString("provinceCode");
			provinceName = bundle.getString("provinceName");
			// A missing province name blanks the label; otherwise it shows province/city/district
			// joined by slashes.
			if(provinceName==null)
				((TextView) findViewById(R.peisongsetup.province)).setText("");
			else
				((TextView) findViewById(R.peisongsetup.province)).setText(provinceName+"/"+cityName+"/"+districtName);
			break;
	
		default:
			break;
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peisong_addressadd);
        
        // Preset region, so the form passes the non-empty region-code check in checkParameters
        // without ever opening the picker.
        districtCode = "11267";
        districtName = "静安区";
        cityCode = "10568";
        cityName = "上海市";
        provinceCode = "Shanghai";
        provinceName = "上海市";
        
 
        
        // Tapping the label opens SpinnerRemoteOfDistrict with the three current codes as extras.
        // Its answer arrives in onActivityResult under request code 0.
        TextView province = ((TextView) findViewById(R.peisongsetup.province));
        //点击后进入省市区选择
        province.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("cityCode", cityCode);
				bundle.putString("districtCode", districtCode);
				bundle.putString("provinceCode", provinceCode);
				intent.putExtras(bundle);                  
				intent.setClass(PeisongAddressAdd.this, SpinnerRemoteOfDistrict.class);        
				startActivityForResult(intent, 0);
			}
		});
        
        province.setText(provinceName+"\\"+cityName+"\\"+districtName);
        
        final RadioGroup radiogroup=(RadioGroup)findViewById(R.peisongsetup.radiogroup);  
	    final RadioButton radio_yes=(RadioButton)findViewById(R.peisongsetup.radio_yes);  
	    final RadioButton radio_no=(RadioButton)findViewById(R.peisongsetup.radio_no);  
        // Keeps IsDefault and defaultAdd in step with the checked button; an id matching neither
        // button leaves both unchanged.
        radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){  
            @Override  
            public void onCheckedChanged(RadioGroup group, int checkedId) {  
                if(checkedId==radio_yes.getId()){  
                	IsDefault=1;  
                	defaultAdd = true;
                }else if(checkedId==radio_no.getId()){  
                	IsDefault=0;
                	defaultAdd = false;
                }  
                  
            }  
        });  

    }
    
    /**
     * Builds the title bar with initTopMenu1 and puts the shop name from actvityShop in the title.
     * The left button finishes without setting a result, which reaches the caller as
     * RESULT_CANCELED.
     */
    protected void initTopMenu() {
		super.initTopMenu1();
		TextView tv = (TextView) findViewById(R.stitle_main.title);
		tv.setText("添加收货人@"+actvityShop.getShopName());

		leftTitle.removeAllViews();
		leftTitle.setPadding(5, 5, 10, 5);
		
		leftTitle.removeAllViews();
		leftTitle.setPadding(5, 5, 10, 5);
		Button rtBtn = addLeftButton("取消");
		rtBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		rightTitle.removeAllViews();
		rightTitle.setPadding(5, 5, 10, 5);
		Button finishBtn = addRightButton("保存");
		finishBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// saveData runs only after validation passes, so the remote task never gets an
				// empty name, an empty address or an empty region code.
				if(checkParameters()) {
					
					saveData();
					
				}
			}
		});
		
	} 
    
    
    
    /**
     * Reads the four text fields again and packs them into an Address with the selected region
     * codes and IsDefault; region names are not sent. The task's reply is handled in
     * handleCommunicationMessage.
     */
    private void saveData() {
		final String name = ((TextView)findViewById(R.peisongsetup.name)).getText().toString();
		final String telephone = ((TextView)findViewById(R.peisongsetup.telephone)).getText().toString();
		final String postalcode = ((TextView)findViewById(R.peisongsetup.postalcode)).getText().toString(); 
		final String address = ((TextView)findViewById(R.peisongsetup.address)).getText().toString();
		
		Address aObject=new Address();
		aObject.setReceiver(name);
		aObject.setProvinceCode(provinceCode);
		aObject.setDistractCode(districtCode);
		aObject.setCityCode(cityCode);
		aObject.setAddress(address);
		aObject.setZipCode(postalcode);
		aObject.setPhone(telephone);
		aObject.setIsDefault(IsDefault);
	    executeCommunicationTask(new AddAddressRemoteTask(this,aObject));		
	}
    
    /**
	 * 保存地址前的参数检查
	 */
	private boolean checkParameters() {
		boolean result = true;
		final String name = ((TextView)findViewById(R.peisongsetup.name)).getText().toString();
		final String telephone = ((TextView)findViewById(R.peisongsetup.telephone)).getText().toString();
		final String postalcode = ((TextView)findViewById(R.peisongsetup.postalcode)).getText().toString(); 
		((TextView)findViewById(R.peisongsetup.province)).getText().toString();
		final String address = ((TextView)findViewById(R.peisongsetup.address)).getText().toString();
		
		// Every failed check adds its line here instead of returning early, so one toast lists all
		// problems at once.
		StringBuilder suggest = new StringBuilder();
		
		if(name==null||name.trim().equalsIgnoreCase(""))
			suggest.append("收货人姓名不能为空\n");
		
		//validate telephone
		suggest.append(BussinessUtil.validatePhone(telephone));
		
		//validate zip code
		suggest.append(BussinessUtil.validateZipCode(postalcode));

		if(address==null||address.trim().equalsIgnoreCase(""))
			suggest.append("收货人地址不能为空\n");
		
		// Each of the three codes must be non-null and at least one character long, whatever the
		// label shows.
		if(provinceCode==null||provinceCode.length()<1||cityCode==null||cityCode.length()<1||districtCode==null||districtCode.length()<1){
			suggest.append("请选择正确的省市区");
		}
		

		// Any collected text fails validation. The toast shows the text minus its final character,
		// which removes the trailing newline when the last line ends in \n. It is placed at the
		// top with a 220-pixel vertical offset.
		if(suggest.length()>0) {
	        Toast toast=Toast.makeText(PeisongAddressAdd.this, suggest.subSequence(0, suggest.length()-1), Toast.LENGTH_SHORT);
	        toast.setGravity(Gravity.TOP, 0, 220);
	        toast.show();
			
			result = false;
		}
		
		return result;
	}

	
	@Override
	protected int getMenuIndex() {
		// Menu index reported to the SWrapActivity base.
		return 3;
	}

}
