/*
 * Lets the user enter a new delivery address and submit it to the server. onCreate presets a
 * province/city/district selection, fills the phone field from UrlConnect's user name, and wires
 * the region label to open SpinnerRemoteOfDistrict. onActivityResult copies the picker's result
 * into the six region fields. The save button runs checkParameters and then saveData, which packs
 * the form text, region codes and default flag into an Address and hands it to
 * AddAddressRemoteTask. handleCommunicationMessage receives the "addaddress" reply, sets the
 * activity result and closes the screen.
 */
package com.zenmedor.movingshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.AddAddressRemoteTask;
import com.zenmedor.movingshop.activity.remote.SpinnerRemoteOfDistrict;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.Address;
import com.zenmedor.movingshop.util.BussinessUtil;

public class PeisongAddressAdd extends WrapActivity {

	/**
	 * Region codes and names for the current selection, preset in onCreate and replaced whenever
	 * the district picker returns RESULT_OK. The codes are what gets saved; the names only label
	 * the view.
	 */
	private String provinceCode;
	private String cityCode;
	private String districtCode;
	private String provinceName;
	private String districtName;
	private String cityName;
	/**
	 * Default flag sent to the server as 1 or 0. The radio listener keeps it in step with
	 * defaultAdd, and it starts as default (1).
	 */
	private Integer IsDefault = 1; 
	/**
	 * Boolean twin of IsDefault, returned to the caller under the "defaultAdd" extra after a
	 * successful save.
	 */
	private boolean defaultAdd = true;
	
	
	
	
	@Override
	public void handleCommunicationMessage(Message msg) {
		Bundle b = msg.getData();

		// Only the "addaddress" reply is handled here. On success the activity finishes with
		// RESULT_OK and the defaultAdd extra; on failure it finishes with RESULT_CANCELED and no
		// extras.
		if (b.getString("request").equalsIgnoreCase("addaddress")) {
			boolean result = b.getBoolean("result"); 
			if(result)
			{
				DisplayToast("添加成功");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("defaultAdd", this.defaultAdd);
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				finish();
			}else
			{
				Intent intent = new Intent();
				DisplayToast("添加失败，请重试");
				setResult(RESULT_CANCELED,intent);
				finish();
			}
	    }

	}	
	  /**
	   * Receives the district picker's result whatever the requestCode. On RESULT_OK all six
	   * region fields are overwritten from the extras, so a key the picker omits becomes null. Any
	   * other result keeps the current selection.
	   */
	  protected void onActivityResult(int requestCode, int resultCode,
		      Intent intent) {
		    
		    
		    switch (resultCode) {
		    case RESULT_OK:    	
		    	Bundle b = intent.getExtras();
		    	this.districtCode = b.getString("districtCode");
		    	this.districtName = b.getString("districtName");
		    	this.cityCode = b.getString("cityCode");
		    	this.cityName = b.getString("cityName");
		    	this.provinceCode = b.getString("provinceCode");
		    	this.provinceName = b.getString("provinceName");
		    	// A null province name clears the label. Otherwise the label shows the names
		    	// joined by slashes, e.g. names A, B and C display as "A/B/C".
		    	if(this.provinceName == null)
					((TextView)findViewById(R.peisongsetup.province)).setText("");			
				else
					((TextView)findViewById(R.peisongsetup.province)).setText(this.provinceName+"/"+this.cityName+"/"+this.districtName);		    	
		    	break;
		    default:
		    	break;
		    }
		  }
	
	 public void onCreate(Bundle savedInstanceState)
	 {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.peisong_addressadd);

		 // Preset region so the form can pass validation without opening the picker, since
		 // checkParameters only requires the three codes to be non-empty.
		 this.cityCode = "10568";
		 this.cityName = "上海市";
		 this.provinceCode = "Shanghai";
		 this.provinceName = "上海市";
		 this.districtCode = "11267";
		 this.districtName = "静安区";
		 
		 TextView province=(TextView)findViewById(R.peisongsetup.province);
		 // Passes the current three codes to the picker. The result comes back through
		 // onActivityResult with request code 0.
		 province.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					Intent intent=new Intent();
					Bundle b = new Bundle();
					b.putString("cityCode", PeisongAddressAdd.this.cityCode);
					b.putString("districtCode", PeisongAddressAdd.this.districtCode);
					b.putString("provinceCode", PeisongAddressAdd.this.provinceCode);
					intent.putExtras(b);
			    	intent.setClass(PeisongAddressAdd.this, SpinnerRemoteOfDistrict.class);
			    	startActivityForResult(intent, 0);			
				}});
		 
		 TextView telephone_tx = (TextView)findViewById(R.peisongsetup.telephone);
		 // Prefills the phone field with the stored user name, but only when one is set.
		 if(UrlConnect.getUserName()!=null)
		 telephone_tx.setText(UrlConnect.getUserName());
		 
		 TextView province_tx =(TextView)findViewById(R.peisongsetup.province);
		 province_tx.setText(provinceName+"\\"+cityName+"\\"+districtName);
		 
		 RadioGroup radiogroup=(RadioGroup)findViewById(R.peisongsetup.radiogroup);
		 RadioButton radio_yes =(RadioButton)findViewById(R.peisongsetup.radio_yes);
		 RadioButton radio_no   =(RadioButton)findViewById(R.peisongsetup.radio_no);
		 
		 // Keeps IsDefault and defaultAdd in step with the radio choice. A checked id that matches
		 // neither button changes nothing.
		 radiogroup.setOnCheckedChangeListener(new  RadioGroup.OnCheckedChangeListener(){
		 @Override
		 public void onCheckedChanged(RadioGroup group, int checkedId) {
		  if(checkedId == radio_yes.getId()){//设为默认地址
			  IsDefault = 1;
			  defaultAdd = true;
		  }else if(checkedId == radio_no.getId()){//不设为默认地址
			  IsDefault = 0;
			  defaultAdd = false;
		  }
		  
		 }});
	 }

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// 设置标题
		TextView titleTextView = (TextView) findViewById(R.title_main.title);
		titleTextView.setText("添加收货人");

		   // Clears the base class's title bar children before adding this screen's own back and
		   // save buttons.
		   this.leftTitle.removeAllViews();
		   this.leftTitle.setPadding(5, 5, 10, 5);
		   Button rtnBtn = addLeftButton("返回");
		   rtnBtn.setOnClickListener(new View.OnClickListener(){
			   public void onClick(View v)
			   {  
			     PeisongAddressAdd.this.finish();
			   }
		   });
		   
		   this.rightTitle.removeAllViews();
		   this.rightTitle.setPadding(5, 5, 10, 5);	
		   Button finishBtn = addRightButton("保存");
		   finishBtn.setOnClickListener(new View.OnClickListener(){
			   public void onClick(View v)
			   {  
				 // Saving proceeds only when validation passes; otherwise checkParameters has
				 // already shown its toast.
				 if(checkParameters())
			     saveData();
			   }
		   });
		
	}
	
    /**
     * Reads the form text at save time and combines it with the region codes and IsDefault. The
     * network outcome arrives later in handleCommunicationMessage.
     */
    private void saveData(){
    	
	      String name=((TextView)findViewById(R.peisongsetup.name)).getText().toString();
	      String telephone=((TextView)findViewById(R.peisongsetup.telephone)).getText().toString();
	      String postalcode=((TextView)findViewById(R.peisongsetup.postalcode)).getText().toString();
	      String address=((TextView)findViewById(R.peisongsetup.address)).getText().toString();
	
    	  Address addressEntity = new Address();
		  addressEntity.setReceiver(name);
		  addressEntity.setProvinceCode(this.provinceCode);
		  addressEntity.setDistractCode(this.districtCode);
		  addressEntity.setCityCode(this.cityCode);
		  addressEntity.setAddress(address);
		  addressEntity.setZipCode(postalcode);
		  addressEntity.setPhone(telephone);
		  addressEntity.setIsDefault(this.IsDefault);
  		  this.executeCommunicationTask(new AddAddressRemoteTask(this,addressEntity));
  		  

    }
    
    /**
     * Collects every problem rather than stopping at the first. Each failed local check appends a
     * line, and the phone and zip-code checks append whatever text BussinessUtil returns. If
     * anything was appended, it returns false and shows all the messages in one toast.
     */
    private boolean checkParameters()
    {
	      boolean result = true;
	      String name=((TextView)findViewById(R.peisongsetup.name)).getText().toString();
	      String telephone=((TextView)findViewById(R.peisongsetup.telephone)).getText().toString();
	      String postalcode=((TextView)findViewById(R.peisongsetup.postalcode)).getText().toString();
	      ((TextView)findViewById(R.peisongsetup.province)).getText().toString();
	      String address=((TextView)findViewById(R.peisongsetup.address)).getText().toString();  	  		    
		  StringBuilder suggest = new StringBuilder();   	  
	      // Whitespace-only names count as empty because of trim.
	      if (name == null || name.trim().equalsIgnoreCase(""))
	      {
			  suggest.append("收货人姓名不能为空\n");	    	
	      }
	      //验证电话
	      suggest.append(BussinessUtil.validatePhone(telephone));
	      //验证邮编
	      suggest.append(BussinessUtil.validateZipCode(postalcode));
	      
	      if (address == null || address.trim().equalsIgnoreCase("")) suggest.append("收货人地址不能为空\n");	    	
	      // Checks the codes rather than the names, since the codes are what saveData sends.
	      if (this.provinceCode == null || this.provinceCode.length()<1 
	      		|| this.cityCode == null || this.cityCode.length()<1 
	      		|| this.districtCode == null || this.districtCode.length()<1) 
	      {
	    	  suggest.append("请选择正确的省市区\n");	
	      }
	      	  
	      if (suggest.length()>0)
	      {
	    	result = false;
	  	    // Drops the final character so the toast does not end in a blank line when the last
	  	    // message is one of the newline-terminated ones appended here. The toast sits at the
	  	    // top with a 220 px vertical offset.
	  	    Toast toast =Toast.makeText(this, suggest.subSequence(0, suggest.length() - 1), Toast.LENGTH_SHORT);
	  	    toast.setGravity(Gravity.TOP, 0, 220);
	  	    toast.show();
	      }
	    
	      return result;
	        
     }
    
	@Override
	protected int getMenuIndex() {
		return 2;
	}	
}
