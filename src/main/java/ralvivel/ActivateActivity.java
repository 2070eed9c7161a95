/*
 * Runs a screen for activating an account by email: the user enters a name, an email address and a
 * code that is sent to that address. EmailWatcher re-validates the address on every edit and keeps
 * email and emailValid current. A get-code tap runs checkInput and then requestCode; onCodeSent
 * either starts the 180-second countdown on a separate thread or re-enables the button. A submit
 * tap runs a shrink animation that hands off to ActivateSubmitListener. checkInput fills userName
 * and code, which submitActivation and requestCode read, so it has to run before either request is
 * built.
 */
package ralvivel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.my.myapplication.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.gc.materialdesign.widgets.Dialog;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.HttpClient;
import utils.ShrinkAnimator;
import utils.SignUtils;

public class ActivateActivity extends Activity implements View.OnClickListener {

	private TextInputLayout userLayout;
	private TextInputLayout emailLayout;
	TextView getCodeView;
	private EditText codeEdit;
	private TextView submitButton;
	ProgressBarCircularIndeterminate progressBar;
	private String email;
	private String userName;
	private String code;
	Timer timer;
	private Handler handler = new Handler();
	/**
	 * Set on every get-code tap. Once true, checkInput accepts an empty code field.
	 */
	boolean codeRequested;
	/**
	 * Starts false, so checkInput rejects input until EmailWatcher has seen an address that
	 * matches the pattern.
	 */
	private boolean emailValid;
	/**
	 * Blocks overlapping code requests. It is cleared just before requestCode and set back only by
	 * a failed onCodeSent in this class.
	 */
	boolean canGetCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate);
		initViews();
	}

	private void initViews() {
		userLayout = (TextInputLayout) findViewById(R.id.active_user_edit);
		emailLayout = (TextInputLayout) findViewById(R.id.active_email_edit);
		codeEdit = (EditText) findViewById(R.id.active_code_edit);
		getCodeView = (TextView) findViewById(R.id.active_code_get);
		submitButton = (TextView) findViewById(R.id.active_button);
		progressBar=(ProgressBarCircularIndeterminate) findViewById(R.id.active_progress);
		getCodeView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// The first get-code tap is allowed; later taps depend on onCodeSent.
		canGetCode=true;
		emailLayout.getEditText().addTextChangedListener(new EmailWatcher());
		// Prefills the user name from the launching intent's "userName" extra.
		userLayout.getEditText().setText(getIntent().getStringExtra("userName"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.active_code_get:
			// Set before checkInput runs, so asking for a code never fails on the empty code field
			// the user cannot fill yet.
			codeRequested = true;
			// canGetCode is tested first and short-circuits, so taps during a pending request or a
			// countdown show no validation toasts.
			if (canGetCode&&checkInput()) {
				canGetCode=false;
				requestCode();
			}
			break;
		case R.id.active_button:
			ShrinkAnimator animator=new ShrinkAnimator(v, new ActivateSubmitListener(this));
			animator.start();
			break;
		}
	}

	/**
	 * Copies the trimmed code and user name into fields, then checks name, email validity and code
	 * in that order. It shows a toast for the first failure only and returns true only when all
	 * checks pass. An empty code passes once codeRequested is set.
	 */
	final boolean checkInput() {
		code = codeEdit.getText().toString().trim();
		userName = userLayout.getEditText().getText().toString().trim();
		if (userName.equals("")) {
			Toast.makeText(this, R.string.user_missmatch, Toast.LENGTH_SHORT).show();
		} else if(!emailValid){
			Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
		} else if (code.equals("") && !codeRequested) {
			Toast.makeText(this, R.string.input_code, Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * Uses matches(), so the whole string must fit the regex, not just a part of it.
	 */
	private boolean matchesPattern(String target, String regex) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(target);
		return matcher.matches();
	}

	void onCodeSent(boolean success) {
		if (success) {
			// The label shows 180s, which equals CountdownTask's starting remainingSeconds.
			getCodeView.setText(String.valueOf(180) + "s");
			Thread thread=new Thread(new ActivateTimerStarter(this));
			thread.start();
		} else {
			// Re-enables the get-code button so the user can retry after a failed send.
			canGetCode=true;
			Toast.makeText(this, R.string.getcode_error, Toast.LENGTH_SHORT).show();
			getCodeView.setText(getResources().getString(R.string.repeat_get));
		}
	}

	/**
	 * Timer tasks run on the Timer's own thread, so each tick posts ActivateCountdownTask to the
	 * main-thread handler for the UI work. remainingSeconds starts at 180 and is held per task
	 * instance.
	 */
	public class CountdownTask extends TimerTask {
		final ActivateActivity activity = ActivateActivity.this;
		int remainingSeconds = 180;

		@Override
		public void run() {
			handler.post(new ActivateCountdownTask(this));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer stays null unless a countdown was started. Cancelling it stops further ticks from
		// posting to a destroyed activity.
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Sends the user name, email and code captured by the last checkInput and EmailWatcher pass,
	 * plus the signed SYS_KEY. The false flag tells ActivateCodeCallback this is the activation
	 * reply.
	 */
	final void submitActivation() {
		Map<String, String> map = new HashMap<String, String>();
		String key=SignUtils.sign("112233");
		map.put("SYS_KEY", key);
		map.put("username", userName);
		map.put("email", email);
		map.put("emailcode", code);
		// Only the parameter names are logged, not their values.
		Log.e("TAG", "MAP=" + map.keySet());
		postRequest("usersinfo/activationemail.do", map, false);
	}

	/**
	 * The code request sends the user name under "loginname", not "username" as submitActivation
	 * does. The true flag routes the reply to the code-sent handling.
	 */
	private void requestCode() {
		Map<String, String> map = new HashMap<String, String>();
		String key=SignUtils.sign("112233");
		map.put("SYS_KEY", key);
		map.put("loginname", userName);
		map.put("email", email);
		Log.e("TAG", "MAP=" + map.keySet());
		postRequest("usersinfo/getupdatepasswordcodebyemail.do", map, true);
	}

	/**
	 * Prefixes the shared base URL, builds the form request through the HttpClient singleton and
	 * enqueues it with the application context. The flag travels with ActivateCodeCallback so one
	 * callback class can serve both requests.
	 */
	private void postRequest(String url, Map<String, String> params, boolean isForGetCode) {
		HttpClient client = HttpClient.getInstance();
		Request request = client.buildRequest("http://server.example/app/" + url, params);
		client.enqueue(getApplicationContext(), request, new ActivateCodeCallback(this, isForGetCode));
	}

	/**
	 * Accept goes to ActivateOpenShoppingClickListener and cancel to ActivateNoOpListener. The
	 * title color and accept text are changed after show().
	 */
	void showDialog(String message) {
		Dialog dialog = new Dialog(this, "提示", message);
		dialog.addCancelButton(getResources().getString(R.string.cancle));
		dialog.setOnAcceptButtonClickListener(new ActivateOpenShoppingClickListener(this));
		dialog.setOnCancelButtonClickListener(new ActivateNoOpListener(this));
		dialog.show();
		dialog.getTitleTextView().setTextColor(Color.parseColor("#ff0000"));
		dialog.getButtonAccept().setText(getResources().getString(R.string.confirm));
	}
	
	class EmailWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, so email always holds the current trimmed field text, even
			// when it is invalid.
			email=emailLayout.getEditText().getText().toString().trim();
			String pattern = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			if(!matchesPattern(email, pattern)){
				emailValid=false;
				emailLayout.setErrorEnabled(true);
				emailLayout.setError("邮箱格式不正确");
			} else {
				emailValid=true;
				emailLayout.setErrorEnabled(false);
			}
		}
		
	}
}
