/*
 * Screen with two radio buttons that choose whether devices are shown by name or by address.
 * onCreate checks the address button when the starting intent's "DisplayBy" extra is 1, and the
 * name button otherwise. OK returns "DisplayBy" as 1 for address or 2 for name, with RESULT_OK.
 * Cancel returns RESULT_CANCELED, and both buttons finish the screen.
 */
package net.garrator.stb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

public class STBListProperties extends Activity {

	private RadioButton nameRadio, addressRadio; 
	
	public void Cancel(View v) {
        setResult(Activity.RESULT_CANCELED);
		
        finish();
	}
	
	public void OK(View v) {
        Intent intent = new Intent();
        intent.putExtra("DisplayBy", addressRadio.isChecked() ? 1 : 2);
        
        setResult(Activity.RESULT_OK, intent);
        finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setContentView(LayoutIds.list_stb_preferences);

        nameRadio = (RadioButton) findViewById(ViewIds.radio_name_name);
        addressRadio = (RadioButton) findViewById(ViewIds.radio_name_address);
        
        // The intent must carry extras; a missing "DisplayBy" reads as 0 and selects name.
        Bundle bundle = getIntent().getExtras();
        RadioButton b = ((1 == bundle.getInt("DisplayBy"))) ? addressRadio : nameRadio;
        b.setChecked(true);
	}
}
