/*
 * Tests that run the app's request classes and repository calls against the test backend. setUp
 * signs in before each test, and the resulting session goes into each request. Box captures the
 * response in its callback, and the tests read it right after exec, so these requests are expected
 * to reply before exec returns. sign computes the LINKME-key SHA-256 signature over values in the
 * order given. The tests check that the app's own signed calls succeed and that a request signed
 * in another order is refused with 601.
 */
package com.sysaren.linkme.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;

import com.sysaren.linkme.app.user.b.RemoteMobileModel;
import com.sysaren.linkme.app.user.entity.QuestionInfoData;
import com.sysaren.linkme.app.user.req.BindYZTRequest;
import com.sysaren.linkme.app.user.req.QuestionInfoRequest;
import com.sysaren.linkme.app.user.req.RxSendCaptchaCodeRequest;
import com.sysaren.linkme.app.user.resp.BindAccountListResponse;
import com.sysaren.linkme.app.user.resp.QuestionInfoResponse;
import com.sysaren.linkme.app.user.resp.RxSendMsResponse;
import com.sysaren.linkme.immutable.utils.DeviceUtil;
import com.sysaren.linkme.lib.bisauth.entity.ThirdType;
import com.sysaren.linkme.lib.bisauth.forbidden.protocol.BindAccountResponse;
import com.sysaren.linkme.lib.net.BaseStatus;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.secure.ILibSecureContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest extends Support.ServerTest {
    /**
     * M is the signed-in mobile and NEW the number the account is moved to in the last test.
     */
    private static final String M = "13812345678", NEW = "13900001111";
    private String session;
    private Context app;

    @Before
    public void setUp() {
        session = Support.signIn(server, M, "Ann");
        app = RuntimeEnvironment.getApplication();
    }

    static class Box<T> implements IRequestCallBack<T> {
        /**
         * Holds the last response body and ignores the status. It stays null if no callback
         * arrives.
         */
        T r;

        @Override
        public void onResponse(BaseStatus status, T response) {
            r = response;
        }
    }

    private static String sign(String... values) {
        return ILibSecureContract.Factory.getSingleInstance().getSignature(
                ILibSecureContract.SingleKeyType.LINKME, ILibSecureContract.SingleType.SHA256, values);
    }

    private QuestionInfoData questions(QuestionInfoRequest.Mode mode) {
        Box<QuestionInfoResponse> box = new Box<QuestionInfoResponse>();
        QuestionInfoRequest r = new QuestionInfoRequest(box);
        // The session ties the query to M's account, and the mode decides whether a safecode comes
        // back.
        r.jsessionid = session;
        r.mode = mode;
        r.exec();
        return box.r.data;
    }

    private BindAccountListResponse.ThirdAccount yzt() {
        for (BindAccountListResponse.ThirdAccount a
                : new UserInfoRepository(app).getBindAccountList().toBlocking().single().getAccounts()) {
            if (a.isYZTType()) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void questionInfoDefaultAndMobileYieldBodyData() {
        QuestionInfoData d = questions(QuestionInfoRequest.Mode.Default);
        assertTrue(d.question.isEmpty());
        assertFalse(d.quFlag);
        server.account(M).questions.add("您母亲的姓名是？");
        server.account(M).questions.add("您就读的小学名称是？");
        d = questions(QuestionInfoRequest.Mode.Default);
        assertEquals(2, d.question.size());
        // Question ids are numbered from 1 in the order the questions were added.
        assertEquals("1", d.question.get(0).qid);
        assertEquals("您母亲的姓名是？", d.question.get(0).qDiscription);
        assertTrue(d.quFlag);
        // Default mode gives no safecode, while Mobile mode below returns one along with the same
        // questions.
        assertNull(d.safecode);
        d = questions(QuestionInfoRequest.Mode.Mobile);
        assertEquals(2, d.question.size());
        assertFalse(TextUtils.isEmpty(d.safecode));
    }

    @Test
    public void bindYztWithMatchingSignatureShowsBoundInBindList() {
        assertFalse(yzt().isBind());
        Box<BindAccountResponse> box = new Box<BindAccountResponse>();
        BindYZTRequest r = new BindYZTRequest(box);
        r.jsessionid = session;
        r.mobile = M;
        r.thirdAppType = ThirdType.YZT;
        r.thirdAppOpenid = "yzt-open-1";
        r.deviceID = "dev-1";
        r.timestamp = String.valueOf(System.currentTimeMillis());
        r.nonce = "n0nce123";
        // The signature covers mobile, type, openid, device, timestamp and nonce in this order,
        // which the server recomputes to accept the bind.
        r.signature = sign(M, "YZT", r.thirdAppOpenid, r.deviceID, r.timestamp, r.nonce);
        r.exec();
        assertEquals("200", box.r.code);
        assertTrue(server.account(M).bound.contains("YZT"));
        assertTrue(yzt().isBind());
    }

    @Test
    public void appSignaturesMatchServerOrderAndReorderedOneGets601() {
        UserInfoRepository repo = new UserInfoRepository(app);
        RemoteMobileModel model = new RemoteMobileModel();
        String dev = DeviceUtil.getDeviceId(app);
        assertEquals("200", model.sendCaptchaCode(NEW, dev).toBlocking().single().code);
        String safe = repo.checkUpdateMobile(M).toBlocking().single().data.safecode;
        assertEquals("200", model.sendSmsCode(NEW, null, null, dev).toBlocking().single().code);
        // updateMobile needs the safecode from checkUpdateMobile and the SMS code the server last
        // sent to NEW. After it, the account lives under NEW.
        assertEquals("200", model.updateMobile(NEW, server.lastSmsCode(NEW), safe, dev).toBlocking().single().code);
        assertEquals("200", repo.updateNickname("Bob").toBlocking().single().code);
        // The binding is added under NEW because the account moved there.
        server.account(NEW).bound.add("WX");
        assertEquals("200", repo.unbindWechat().toBlocking().single().code);

        Box<RxSendMsResponse> box = new Box<RxSendMsResponse>();
        RxSendCaptchaCodeRequest r = new RxSendCaptchaCodeRequest(box);
        r.mobile = NEW;
        r.deviceID = dev;
        r.timestamp = "1700000000000";
        r.nonce = "n0nce123";
        // Device ID is signed ahead of mobile here, so the server's recomputed signature differs
        // and it answers 601.
        r.signature = sign(r.deviceID, r.mobile, r.timestamp, r.nonce);
        r.exec();
        assertEquals("601", box.r.code);
    }
}
