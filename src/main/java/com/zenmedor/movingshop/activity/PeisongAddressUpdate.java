/*
 * Edits or deletes an existing delivery address passed in as the Serializable "addressDetail"
 * extra. onCreate caches the form views, copies the address into member fields, fills the form and
 * checks the matching default radio. Tapping the region label opens SpinnerRemoteOfDistrict, and
 * onActivityResult replaces the region fields with its result. The right title button validates
 * with checkParameters, then sends an Address carrying the original AddressId through
 * UpdateAddressRemoteTask. The delete button confirms in a dialog and sends DelAddressRemoteTask.
 * handleCommunicationMessage handles both replies, sets the activity result and finishes.
 */
package com.zenmedor.movingshop.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.DelAddressRemoteTask;
import com.zenmedor.movingshop.activity.remote.SpinnerRemoteOfDistrict;
import com.zenmedor.movingshop.activity.remote.UpdateAddressRemoteTask;
import com.zenmedor.movingshop.entity.Address;
import com.zenmedor.movingshop.entity.AddressId;
import com.zenmedor.movingshop.util.BussinessUtil;

public class PeisongAddressUpdate extends WrapActivity {

	/**
	 * View references looked up once in onCreate and reused by the listeners and by updateData.
	 */
	private RadioGroup radiogroup;
	private RadioButton  radio_yes;
	private RadioButton  radio_no;
	private EditText receiver_et;
	private EditText telephone_et;
	private EditText zipcode_et;
	private TextView province_tx; 
	private EditText address_et;
	private Button delete_btn;
	/**
	 * Region selection, taken first from the passed address and then from the district picker. The
	 * codes are sent on update; the names only fill the label.
	 */
	private String districtCode;
	private String districtName;
	private String cityCode;
	private String cityName;
	private String provinceCode;
	private String provinceName;
	/**
	 * Values cached from the passed address to fill the form, then overwritten with the edited
	 * text in updateData.
	 */
	private String Receiver;
	private String telephone;
	private String ZipCode;
	private String Address; 
	/**
	 * 1 means default address and any other value means not default. As an int it starts at 0, so
	 * with no address passed the "no" radio gets checked.
	 */
	private int IsDefault;
	/**
	 * Server id of the address being edited, sent with both the update and the delete requests. It
	 * stays null when no address extra is given.
	 */
	private Integer AddressId;
	
	
	@Override
	public void handleCommunicationMessage(Message msg) {
		Bundle b = msg.getData();

		// An "editaddress" reply finishes with RESULT_OK on success and RESULT_CANCELED on
		// failure, each with an empty intent.
		if (b.getString("request").equalsIgnoreCase("editaddress")) {
			boolean result = b.getBoolean("result"); 
			if(result)
			{
				DisplayToast("修改成功");
				Intent intent = new Intent();
				setResult(RESULT_OK,intent);
				finish();
			}else
			{
				Intent intent = new Intent();
				DisplayToast("修改失败，请重试");
				setResult(RESULT_CANCELED,intent);
				finish();
			}
	    } else if (b.getString("request").equalsIgnoreCase("deladdress")) {
			Toast toast =Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 220);
			toast.show();
			Intent intent = new Intent();
			setResult(RESULT_OK,intent);
			finish();
	    }

	}	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peisong_addressupdate);
	
		receiver_et=(EditText)findViewById(R.peisongsetup.name);
		telephone_et=(EditText)findViewById(R.peisongsetup.telephone);
		zipcode_et=(EditText)findViewById(R.peisongsetup.postalcode);
		province_tx=(TextView)findViewById(R.peisongsetup.province);
		address_et=(EditText)findViewById(R.peisongsetup.address);
		radiogroup=(RadioGroup)findViewById(R.peisongsetup.radiogroup);
		radio_yes =(RadioButton)findViewById(R.peisongsetup.radio_yes);
		radio_no   =(RadioButton)findViewById(R.peisongsetup.radio_no);
		delete_btn=(Button)findViewById(R.peisongsetup.delete);
		
		// Deletion needs confirmation. Only the positive button sends the request; the negative
		// one just closes the dialog.
		delete_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Dialog dialog = new AlertDialog.Builder(PeisongAddressUpdate.this)  
                .setTitle("提示")  
                .setMessage("确定删除？")  
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                    
                    public void onClick(DialogInterface dialog, int which) {  
						// Wraps the current AddressId in an AddressId entity, which is the type
						// DelAddressRemoteTask takes.
						AddressId addressid = new AddressId();
						addressid.setAddressId(AddressId);
						executeCommunicationTask(new DelAddressRemoteTask(PeisongAddressUpdate.this, addressid));
                    }  
                })  
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
               
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.dismiss();  
                    }  
                }).create();
        dialog.show();  
			}
		});
		
		// Hands the current three codes to the picker. Its result returns through onActivityResult
		// with request code 0.
		province_tx.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle b = new Bundle();
				b.putString("cityCode", PeisongAddressUpdate.this.cityCode);
				b.putString("districtCode", PeisongAddressUpdate.this.districtCode);
				b.putString("provinceCode", PeisongAddressUpdate.this.provinceCode);
				intent.putExtras(b);
		    	intent.setClass(PeisongAddressUpdate.this, SpinnerRemoteOfDistrict.class);
		    	startActivityForResult(intent, 0);					
			}
        }
		);
		
		  Address addressDetail = (Address) getIntent().getSerializableExtra("addressDetail");
		  // Without the extra, all these fields keep their initial values: null, and 0 for
		  // IsDefault.
		  if(addressDetail!=null){
			this.districtCode = addressDetail.getDistractCode();
			this.districtName = addressDetail.getDistractName();
			this.cityCode = addressDetail.getCityCode();
			this.cityName = addressDetail.getCityName();
			this.provinceCode = addressDetail.getProvinceCode();
			this.provinceName = addressDetail.getProvinceName();
			this.telephone  = addressDetail.getPhone();
			this.Receiver       = addressDetail.getReceiver();
			this.Address         = addressDetail.getAddress();
			this.ZipCode          = addressDetail.getZipCode();
			this.IsDefault = addressDetail.getIsDefault();
			this.AddressId = addressDetail.getAddressId(); 
		  }		 
		  
		  receiver_et.setText(Receiver);
		  telephone_et.setText(telephone);
		  zipcode_et.setText(ZipCode);
		  address_et.setText(Address);
		  province_tx.setText(provinceName+"\\"+cityName+"\\"+districtName);
		  
		  // The radio is checked before the listener is attached below, so this initial check does
		  // not run the listener. IsDefault already holds the loaded value.
		  if(IsDefault==1)
		  {
		   radio_yes.setChecked(true);
		  }else{
			   radio_no.setChecked(true);
		  }
		  
		 // Later taps set IsDefault to 1 or 0, which updateData then sends.
		 radiogroup.setOnCheckedChangeListener(new  RadioGroup.OnCheckedChangeListener(){
		 @Override
		 public void onCheckedChanged(RadioGroup group, int checkedId) {
		  if(checkedId == radio_yes.getId()){//设为默认地址
			  IsDefault = 1;
		  }else if(checkedId == radio_no.getId()){//不设为默认地址
			  IsDefault = 0;
		  }
		 }});
		  
	}
	
	 /**
	  * Any RESULT_OK overwrites all six region fields from the extras, and other results keep the
	  * current selection. The requestCode is not checked.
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
		    	// A null province name empties the label. Otherwise it shows
		    	// province/city/district separated by slashes.
		    	if(this.provinceName == null)
					province_tx.setText("");			
				else
					province_tx.setText(this.provinceName+"/"+this.cityName+"/"+this.districtName);		    	
		    	break;
		    default:
		    	break;
		    }
		  }
	 	
		@Override
		protected void initTopMenu() {
			super.initTopMenu();
			// 设置标题
			TextView titleTextView = (TextView) findViewById(R.title_main.title);
			titleTextView.setText("修改收货信息");
			
			   // Replaces the base title bar's children with a cancel button, which finishes
			   // without setting a result, and the update button.
			   this.leftTitle.removeAllViews();
			   this.leftTitle.setPadding(5, 5, 10, 5);
			   Button rtnBtn = addLeftButton("取消");
			   rtnBtn.setOnClickListener(new View.OnClickListener(){
				   public void onClick(View v)
				   {  
				     PeisongAddressUpdate.this.finish();
				   }
			   });
			   
			   this.rightTitle.removeAllViews();
			   this.rightTitle.setPadding(5, 5, 10, 5);	
			   Button finishBtn = addRightButton("修改");
			   finishBtn.setOnClickListener(new View.OnClickListener(){
				   public void onClick(View v)
				   {  
					 // updateData runs only after every check passes.
					 if(checkParameters())
				     updateData();
				   }
			   });
			
		}	
		
		/**
		 * Writes the edited text back into the cached fields, then builds an Address from it with
		 * the region codes, IsDefault and the original AddressId, which identifies the record to
		 * update. The reply arrives in handleCommunicationMessage as "editaddress".
		 */
		private void updateData(){
	    	  Receiver = receiver_et.getText().toString();
	    	  telephone = telephone_et.getText().toString();
	    	  ZipCode = zipcode_et.getText().toString();
	    	  Address = address_et.getText().toString();
	    	
	    	  Address addressEntity = new Address();
	    	  addressEntity.setReceiver(Receiver);
	    	  addressEntity.setPhone(telephone);
	    	  addressEntity.setZipCode(ZipCode);
	    	  addressEntity.setAddress(Address);
	    	  addressEntity.setProvinceCode(this.provinceCode);
	    	  addressEntity.setDistractCode(this.districtCode);
	    	  addressEntity.setCityCode(this.cityCode);
	    	  addressEntity.setAddressId(this.AddressId);
	    	  addressEntity.setIsDefault(this.IsDefault);
	  		  this.executeCommunicationTask(new UpdateAddressRemoteTask(this,addressEntity));	
	    
	     }


	    /**
	     * Runs the same checks as the add flow. Each problem appends a line, the phone and
	     * zip-code messages come from BussinessUtil, and any appended text blocks the update and
	     * is shown in one toast.
	     */
	    private boolean checkParameters(){	
      		boolean result = true;
		      String name=((TextView)findViewById(R.peisongsetup.name)).getText().toString();
		      String telephone=((TextView)findViewById(R.peisongsetup.telephone)).getText().toString();
		      String postalcode=((TextView)findViewById(R.peisongsetup.postalcode)).getText().toString();
		      ((TextView)findViewById(R.peisongsetup.province)).getText().toString();
		      String address=((TextView)findViewById(R.peisongsetup.address)).getText().toString();  	  		    
			  StringBuilder suggest = new StringBuilder();   	  
		      if (name == null || name.trim().equalsIgnoreCase(""))
		      {
				  suggest.append("收货人姓名不能为空\n");	    	
		      }
		      //验证电话
		      suggest.append(BussinessUtil.validatePhone(telephone));
		      //验证邮编
		      suggest.append(BussinessUtil.validateZipCode(postalcode));
		      
		      if (address == null || address.trim().equalsIgnoreCase("")) suggest.append("收货人地址不能为空\n");	    	
		      // The region counts as valid only when all three codes are non-null and non-empty;
		      // the names are not checked.
		      if (this.provinceCode == null || this.provinceCode.length()<1 
		      		|| this.cityCode == null || this.cityCode.length()<1 
		      		|| this.districtCode == null || this.districtCode.length()<1) 
		      {
		    	  suggest.append("请选择正确的省市区\n");	
		      }
		      	  
		      if (suggest.length()>0)
		      {
		    	result = false;
		  	    // Cuts the last character so a newline-terminated final message leaves no trailing
		  	    // blank line. The toast is pinned near the top with a 220 px offset.
		  	    Toast toast =Toast.makeText(this, suggest.subSequence(0, suggest.length() - 1), Toast.LENGTH_SHORT);
		  	    toast.setGravity(Gravity.TOP, 0, 220);
		  	    toast.show();
		      }
		    
		      return result;
     }
		 
		@Override
		protected int getMenuIndex() {
			return 0;
		}
}
