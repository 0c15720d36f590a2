/*
 * Shows a five-step countdown with a vibration on each step and returns a result to the caller.
 * Cancel stops the timer and finishes with RESULT_CANCELED. Reaching zero sets RESULT_OK with the
 * extra "result" = "ok" and finishes.
 */
package com.belbevik.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;

public class PanicActivity extends Activity{

	private TextView txtNo;
	private CountDownTimer countDownTimer;
	/**
	 * Number shown on screen, lowered by one on each tick.
	 */
	private int countNo=5;

	@Override
	protected void onDestroy() {
		if(countDownTimer!=null){
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_panic_new);
		overridePendingTransition(R.anim.slide_in,R.anim.slide_up);

		txtNo=(TextView) findViewById(R.id.txtNumber);

		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED,returnIntent);
				countDownTimer.cancel();
				finish();

			}
		});

		// A 6000 ms span with 1000 ms ticks leaves enough ticks for countNo to reach zero before
		// the timer ends by itself.
		countDownTimer = new CountDownTimer(6000, 1000) {

			public void onTick(long millisUntilFinished) {
				countNo--;
				if(countNo==0){
					Intent returnIntent = new Intent();
					returnIntent.putExtra("result","ok");
					setResult(RESULT_OK,returnIntent);
					// Called by hand so the screen closes on the zero tick. That tick neither
					// vibrates nor updates the text.
					onFinish();
				}else{
					((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
					txtNo.setText(String.valueOf(countNo));
				}
			}

			public void onFinish() {

				countDownTimer.cancel();
				finish();
			}
		};
		countDownTimer.start();
	
	}
}
