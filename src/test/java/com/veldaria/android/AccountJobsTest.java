/*
 * Robolectric tests that drive the register, login, forgotten-password and change-password screens
 * against the test server SERVER. Each test types into the screens' fields and clicks, then waits
 * for the asynchronous request before it checks toasts, whether the screen finished, and result
 * codes. It also checks what reached the app's shared preferences, its local user database and the
 * server's store and session table. setUp resets the server and points the app at it before every
 * test, so users, codes and sessions never carry over between tests.
 */
package com.veldaria.android;

import static com.veldaria.android.AppTestSupport.SERVER;
import static com.veldaria.android.AppTestSupport.offline;
import static com.veldaria.android.AppTestSupport.toast;
import static com.veldaria.android.AppTestSupport.click;
import static com.veldaria.android.AppTestSupport.pointAppAtServer;
import static com.veldaria.android.AppTestSupport.start;
import static com.veldaria.android.AppTestSupport.text;
import static com.veldaria.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.EditText;

import com.veldaria.android.activies.DealActivity;
import com.veldaria.android.activies.ForgetPasswordActivity;
import com.veldaria.android.activies.ForgetPasswordNextActivity;
import com.veldaria.android.activies.LoginActivity;
import com.veldaria.android.activies.RegistActivity;
import com.veldaria.android.activies.UpdatePassWord;
import com.veldaria.android.bean.User;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.UserDbTool;
import com.veldaria.stub.Row;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs B1–B4 (register, log in, forgotten password, change password) driven from their screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() {
		// The tests rely on known users after the reset, such as 13800000001 to 13800000003 with
		// password 123456.
		SERVER.reset();
		pointAppAtServer();
	}

	@Test
	public void registerWithTheSmsCodeLogsInAndOpensTheMainScreen() {
		RegistActivity regist = start(RegistActivity.class, null);
		type(regist, R.id.et_tel, "13900000009");
		click(regist, R.id.btn_code);
		// The toast comes only after the code request returns; then the button counts down in
		// seconds and stays disabled.
		waitFor(() -> toast().endsWith("稍后发到手机！"));
		assertTrue(text(regist, R.id.btn_code).endsWith("秒"));
		assertFalse(regist.findViewById(R.id.btn_code).isEnabled());

		click(regist, R.id.veldaria_xieyi_tv);
		// Robolectric only records the intent the register screen fired, so the terms screen is
		// started by hand from it.
		DealActivity deal = start(DealActivity.class, shadowOf(regist).getNextStartedActivity());
		WebView terms = (WebView) deal.findViewById(R.id.tv_deal);
		waitFor(() -> shadowOf(terms).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.contains("<p>用户协议</p>"));

		type(regist, R.id.et_pw, "abc123");
		// Uses the code the server recorded as sent to that number.
		type(regist, R.id.et_code, SERVER.smsCode("13900000009"));
		click(regist, R.id.btn_regist);
		waitFor(regist::isFinishing);
		Row user = SERVER.store.one("users", "mobile", "13900000009", "password", "abc123");
		// A registration must open the main screen, store the new user's token, bind the session
		// to the new user's id and keep a local row for the number.
		assertEquals(MainActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
		assertEquals(user.s("access_token"), AppShareDate.getAppToKen(regist));
		assertEquals(user.s("id"), SERVER.store.sessions.get(AppShareDate.getPHPSESSID(regist)));
		assertEquals("13900000009", UserDbTool.getIstance().findUserDate(null, regist).getMobile());
		assertEquals(user.s("id"), UserDbTool.getIstance().findUserDate(null, regist).getId());
	}

	@Test
	public void registerRefusesAShortPhoneAndAWrongCode() {
		RegistActivity regist = start(RegistActivity.class, null);
		// Ten digits: both the code button and the register button must refuse it before any
		// request is made.
		type(regist, R.id.et_tel, "1390000000");
		type(regist, R.id.et_pw, "abc123");
		click(regist, R.id.btn_code);
		assertEquals("输入账号有误，请输入正确手机号", toast());
		click(regist, R.id.btn_regist);
		assertEquals("账号有误", toast());

		type(regist, R.id.et_tel, "13900000009");
		click(regist, R.id.btn_code);
		waitFor(() -> SERVER.smsCode("13900000009") != null);
		// Picks a code that always differs from the one the server sent.
		type(regist, R.id.et_code, "000000".equals(SERVER.smsCode("13900000009")) ? "111111" : "000000");
		click(regist, R.id.btn_regist);
		waitFor(() -> toast().equals("验证码错误或已过期"));
		assertFalse(regist.isFinishing());
		assertNull(SERVER.store.one("users", "mobile", "13900000009"));
		// Neither a user nor a token may be stored after the refusal.
		assertEquals("", AppShareDate.getAppToKen(regist));
	}

	@Test
	public void loginShowsThePasswordOnRequestAndStoresTheUserAndSession() {
		LoginActivity login = start(LoginActivity.class, null);
		EditText pw = type(login, R.id.et_pw, "123456");
		// The eye icon toggles the password field between plain and masked text.
		click(login, R.id.iv_sercert);
		assertFalse(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
		click(login, R.id.iv_sercert);
		assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);

		type(login, R.id.et_tel, "13800000001");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertEquals("登录成功", toast());
		// Pins the exact result code the login screen finishes with.
		assertEquals(549, shadowOf(login).getResultCode());
		assertEquals("token13800000001", AppShareDate.getAppToKen(login));
		assertEquals("小雨妈妈", AppShareDate.getUserDate(login).getNickname());
		// The session id the app saved must map to user id 1 on the server.
		assertEquals("1", SERVER.store.sessions.get(AppShareDate.getPHPSESSID(login)));
		User stored = UserDbTool.getIstance().findUserDate(null, login);
		assertEquals("13800000001", stored.getMobile());
		assertEquals("小雨妈妈", stored.getNickname());
	}

	@Test
	public void aLoginThatCannotReachTheServerTakesItsSpinnerDown() {
		offline();
		LoginActivity login = login("13800000001", "123456");
		// While the request runs the window is dimmed to half alpha; the test then waits for full
		// alpha once the request fails.
		assertEquals(0.5f, login.getWindow().getAttributes().alpha, 0);
		waitFor(() -> login.getWindow().getAttributes().alpha == 1f);
		assertFalse(login.isFinishing());
		assertEquals("", AppShareDate.getAppToKen(login));
	}

	@Test
	public void aWrongPasswordIsAnsweredWithFlag0AndItsMessageShown() {
		LoginActivity login = login("13800000001", "654321");
		waitFor(() -> toast().equals("用户名或密码错误"));
		assertFalse(login.isFinishing());
		assertEquals("", AppShareDate.getAppToKen(login));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, null);
		type(forget, R.id.et_tel, "13800000002");
		click(forget, R.id.btn_code);
		// Waits for both the server's record of the code and the screen's confirmation toast, so
		// the code is read only after it was sent.
		waitFor(() -> SERVER.smsCode("13800000002") != null && toast().startsWith("验证码"));
		type(forget, R.id.et_code, SERVER.smsCode("13800000002"));
		click(forget, R.id.btn_next);
		// The intent the first screen fired carries the number and the code to the reset screen.
		Intent next = shadowOf(forget).getNextStartedActivity();
		ForgetPasswordNextActivity reset = start(ForgetPasswordNextActivity.class, next);
		type(reset, R.id.et_top, "654321");
		type(reset, R.id.et_buttom, "654321");
		click(reset, R.id.btn_finish);
		waitFor(reset::isFinishing);
		assertEquals("密码重置成功，请登录", toast());
		// Handing the reset screen's result back to the first screen must make it finish as well.
		shadowOf(forget).receiveResult(next, shadowOf(reset).getResultCode(), null);
		assertTrue(forget.isFinishing());
		assertEquals("654321", SERVER.store.one("users", "mobile", "13800000002").s("password"));

		// The old password must now fail and the new one succeed, both through the login screen.
		LoginActivity old = login("13800000002", "123456");
		waitFor(() -> toast().equals("用户名或密码错误"));
		assertFalse(old.isFinishing());
		LoginActivity fresh = login("13800000002", "654321");
		waitFor(fresh::isFinishing);
		assertEquals("token13800000002", AppShareDate.getAppToKen(fresh));
	}

	@Test
	public void passwordResetCatchesAShortPhoneDifferingPasswordsAndAWrongCode() {
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, null);
		type(forget, R.id.et_tel, "1380000000");
		type(forget, R.id.et_code, "123456");
		click(forget, R.id.btn_next);
		assertEquals("输入正确手机号码", toast());
		assertNull(shadowOf(forget).getNextStartedActivity());

		// Builds the reset screen's intent by hand with a code that was never sent in this test,
		// so the server refuses it.
		Intent next = new Intent(forget, ForgetPasswordNextActivity.class).putExtra("tel", "13800000002")
				.putExtra("code", "123456");
		ForgetPasswordNextActivity reset = start(ForgetPasswordNextActivity.class, next);
		type(reset, R.id.et_top, "654321");
		type(reset, R.id.et_buttom, "654322");
		click(reset, R.id.btn_finish);
		assertEquals("两次输入密码不一致！", toast());
		type(reset, R.id.et_buttom, "654321");
		click(reset, R.id.btn_finish);
		// On the server's refusal the screen still finishes, with RESULT_CANCELED, and the stored
		// password is unchanged.
		waitFor(reset::isFinishing);
		assertEquals("验证码错误或已过期", toast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(reset).getResultCode());
		assertEquals("123456", SERVER.store.one("users", "mobile", "13800000002").s("password"));
	}

	@Test
	public void changePasswordOfTheLoggedInUser() {
		// Logs in through the helper rather than the login screen, so this test covers only the
		// change.
		AppTestSupport.login("13800000003");
		UpdatePassWord update = start(UpdatePassWord.class, null);
		type(update, R.id.et_old_pw, "123456");
		type(update, R.id.et_top, "111111");
		type(update, R.id.et_buttom, "111111");
		click(update, R.id.btn_finish);
		waitFor(update::isFinishing);
		assertEquals("密码修改成功", toast());
		assertEquals("111111", SERVER.store.one("users", "mobile", "13800000003").s("password"));
	}

	@Test
	public void changePasswordShowsTheServersRefusalAndStaysOpen() {
		AppTestSupport.login("13800000003");
		UpdatePassWord update = start(UpdatePassWord.class, null);
		type(update, R.id.et_old_pw, "654321");
		type(update, R.id.et_top, "111111");
		type(update, R.id.et_buttom, "111111");
		click(update, R.id.btn_finish);
		// Both refusals are waited for, and the stored password must still be 123456 after both.
		waitFor(() -> toast().equals("原密码错误"));
		type(update, R.id.et_old_pw, "123456");
		type(update, R.id.et_buttom, "111112");
		click(update, R.id.btn_finish);
		waitFor(() -> toast().equals("两次输入的密码不一致"));
		assertFalse(update.isFinishing());
		assertEquals("123456", SERVER.store.one("users", "mobile", "13800000003").s("password"));
	}

	private static LoginActivity login(String mobile, String password) {
		// Clears earlier toasts, so a wait on the toast text sees only this login's message.
		ShadowToast.reset();
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.et_tel, mobile);
		type(login, R.id.et_pw, password);
		click(login, R.id.btn_login);
		return login;
	}

	/**
	 * Sets the text directly, without key events, and returns the field so callers can inspect it.
	 */
	private static EditText type(Activity a, int id, String s) {
		EditText et = (EditText) a.findViewById(id);
		et.setText(s);
		return et;
	}

}
