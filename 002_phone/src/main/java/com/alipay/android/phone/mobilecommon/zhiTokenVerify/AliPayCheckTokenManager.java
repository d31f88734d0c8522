/*
 * Checks whether a piece of text is a share token and opens the wallet app with such a token.
 * check hands the work to a background task through TokenSdkUtils.submitTask. checkInner first
 * runs the regex checker, then the local checker, the net checker or both, and passes a
 * CheckResult to the caller's ICheckListener. In ALL mode the two checkers race, and a latch plus
 * a lock decide which result wins before the waiting worker thread resumes. The remaining methods
 * build the request with TokenSdkUtils.buildUploadRequest, URL-encode it, and either launch the
 * wallet or return a URL or parameter string for the caller to use.
 */
package com.alipay.android.phone.mobilecommon.zhiTokenVerify;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alipay.android.phone.mobilecommon.zhiTokenVerify.check.ICheckResultListener;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.check.LocalTokenChecker;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.check.NetTokenChecker;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.check.RegexTokenChecker;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.util.AlipayTokenSdkLogger;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.util.TokenSdkUtils;

import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 口令检测主入口
 */

public class AliPayCheckTokenManager {

    public static final String TAG = "AliPayCheckTokenManager";
    /**
     * 3000 * 1000 = 3,000,000 milliseconds. It is used only as the await bound in ALL mode, so a
     * callback that never comes can hold the worker thread for up to fifty minutes.
     */
    public static final int MAX_TIME_OUT = 3000 * 1000;    //最长的超时时长

    /**
     * Which checks follow the regex check: the wallet's local service, the server, or both.
     */
    public enum CheckTokenType {
        LOCAL, NET, ALL
    }

    /**
     * Returns a fresh instance on each call; instances have no fields, so nothing is shared
     * between them.
     */
    public static AliPayCheckTokenManager getInstance(){
        return new  AliPayCheckTokenManager();
    }

    /**
     * Returns at once. The checks, including the blocking wait in ALL mode, run in the task given
     * to submitTask, so the listener is called later from that task or from a checker's callback.
     */
    public void check(final Context context, final String text, final CheckTokenType type, final ICheckListener listener){
        AlipayTokenSdkLogger.d(TAG, "check enter");

        TokenSdkUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                checkInner(context, text, type, listener);
            }
        });

    }

    private void checkInner(final Context context, final String text, final CheckTokenType type, final ICheckListener listener){

        AlipayTokenSdkLogger.d(TAG, "checkInner enter");

        // Any null input ends the check. If a listener is present it gets code 307
        // (ERROR_TEXT_EMPTY_OR_TOO_LONG), marked as final; without a listener nothing is reported.
        if(listener == null || text == null || context == null) {
            if (listener != null) {
                CheckResult result = new CheckResult(307, null, null, false, true, "COMMON_ERROR");
                AlipayTokenSdkLogger.d(TAG, "checkInner callback error:"+ 307);
                listener.onResult(result);
            }
            return;
        }

        // The regex check runs synchronously and gates the rest. A failed or null result goes
        // straight to the listener, so the listener can receive null here.
        CheckResult regexCheckResult = new RegexTokenChecker().checkTokenSync(context, text);
        if (regexCheckResult == null || !regexCheckResult.success) {
            AlipayTokenSdkLogger.d(TAG, "checkInner callback regex error:"+ (regexCheckResult == null ? "null" : regexCheckResult.code));
            listener.onResult(regexCheckResult);
            return;
        }

        // LOCAL and NET pass the single checker's result on unchanged, and checkInner does not
        // wait for that callback before returning.
        if (type == CheckTokenType.LOCAL) { //本地检测
            new LocalTokenChecker().checkToken(context, text, new ICheckResultListener() {
                @Override
                public void onResult(CheckResult result) {
                    AlipayTokenSdkLogger.d(TAG, "checkInner local callback:"+ (result == null ? "null" : (String.valueOf(result.success) + result.code + result.token)));
                    listener.onResult(result);
                }
            });
        } else if (type == CheckTokenType.NET) { //云端检测
            new NetTokenChecker().checkToken(context, text, new ICheckResultListener() {
                @Override
                public void onResult(CheckResult result) {
                    AlipayTokenSdkLogger.d(TAG, "checkInner net callback:"+ (result == null ? "null" : (String.valueOf(result.success) + result.code + result.token)));
                    listener.onResult(result);
                }
            });
        } else if (type == CheckTokenType.ALL) { //全部检测

            //两个检测
            final CountDownLatch countDownLatch = new CountDownLatch(2);
            // The latch created just above starts at 2 and records how far the race has got: 2
            // means there is no decisive answer yet, 1 means one side sent a non-final result, and
            // 0 means a winner is stored here. The lock makes each callback's read of the count
            // and its update a single step, so the two callbacks cannot both act on the same
            // count.
            final AtomicReference<CheckResult> checkResult = new AtomicReference<CheckResult>();
            final ReentrantLock lock = new ReentrantLock();

            new LocalTokenChecker().checkToken(context, text, new ICheckResultListener() {
                @Override
                public void onResult(CheckResult result) {
                    try {
                        lock.lock();
                        // Example: the local result arrives first with couldBeFinalResult true. It
                        // is stored and the count drops from 2 to 0 at once, which releases the
                        // await; a later net callback then sees 0 and is ignored.
                        if (countDownLatch.getCount() == 2) { //都未开始，或者都未完成，那么仅当当前回调是最终结果时回调给调用者
                            if(result.couldBeFinalResult) {
                                checkResult.set(result);
                                countDownLatch.countDown();
                                countDownLatch.countDown();
                                AlipayTokenSdkLogger.d(TAG, "local check, use local check result");
                            } else {
                                // A non-final first answer is not stored. It only marks this side
                                // as done and leaves the decision to the other side.
                                countDownLatch.countDown();
                                AlipayTokenSdkLogger.d(TAG, "local check, check result false, wait other check result");
                            }
                        } else if (countDownLatch.getCount() == 1) { //另一个已经完成了，结果会直接返回
                            // This is the second answer after a non-final first one, and it is
                            // stored whatever it holds. For example, a non-final local result
                            // (2→1) followed by a net result (1→0) makes the net result the
                            // outcome.
                            checkResult.set(result);
                            countDownLatch.countDown();
                            AlipayTokenSdkLogger.d(TAG, "local check, other channel check fail ,use local check result");
                        } else if (countDownLatch.getCount() == 0) {
                            AlipayTokenSdkLogger.d(TAG, "local check, use other check result");
                        }
                    } catch (Exception e) {
                        AlipayTokenSdkLogger.d(TAG, "localCheck.checkToken result process error:"+ e.getMessage());
                    }
                    finally {
                        lock.unlock();
                    }
                }
            });

            // Mirrors the local callback with the roles swapped, so any change to the race rules
            // has to be made in both callbacks.
            new NetTokenChecker().checkToken(context, text, new ICheckResultListener() {
                @Override
                public void onResult(CheckResult result) {
                    try {
                        lock.lock();
                        if (countDownLatch.getCount() == 2) { //都未开始，或者都未完成，那么仅当当前回调是最终结果时回调给调用者
                            if(result.couldBeFinalResult) {
                                checkResult.set(result);
                                countDownLatch.countDown();
                                countDownLatch.countDown();
                                AlipayTokenSdkLogger.d(TAG, "net check, use net check result");
                            } else {
                                countDownLatch.countDown();
                                AlipayTokenSdkLogger.d(TAG, "net check, check result false, wait other check result");
                            }
                        } else if (countDownLatch.getCount() == 1) { //另一个已经完成了，结果会直接返回
                            checkResult.set(result);
                            countDownLatch.countDown();
                            AlipayTokenSdkLogger.d(TAG, "net check, other channel check fail ,use net check result");
                        } else if (countDownLatch.getCount() == 0) {
                            AlipayTokenSdkLogger.d(TAG, "net check, use other check result");
                        }
                    } catch (Exception e) {
                        AlipayTokenSdkLogger.d(TAG, "netCheck.checkToken result process error:"+ e.getMessage());
                    }
                    finally {
                        lock.unlock();
                    }
                }
            });

            try {
                // Blocks this worker thread until the count reaches 0 or MAX_TIME_OUT passes. An
                // interrupt is only printed, and the code goes on with whatever has been stored.
                countDownLatch.await(MAX_TIME_OUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (listener != null) {
                CheckResult finalCheckResult = checkResult.get();
                // An empty reference means the wait ended without a winner, so the caller gets 305
                // (ERROR_COMMON), not marked as final.
                if(finalCheckResult == null) {
                    finalCheckResult = new CheckResult(305, null, null, false, false, "COMMON_ERROR");
                }
                AlipayTokenSdkLogger.d(TAG, "checkInner all callback:"+ (finalCheckResult == null ? "null" : (String.valueOf(finalCheckResult.success) + finalCheckResult.code + finalCheckResult.token)));
                listener.onResult(finalCheckResult);
            }
        }
    }

    /**
     * Launches the wallet app with the token as its pData extra. The signature test and the
     * discovery intent come first; the plain launcher intent is tried only when no activity
     * handles the discovery intent.
     */
    public void openAlipay(Context context, String token) {
        AlipayTokenSdkLogger.d(TAG, "openAlipay enter");

        try {
            PackageInfo alipayPackageInfo = context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_SIGNATURES);
            // When checkSignature returns true for this fixed value, the method logs and stops
            // without starting any activity.
            if (TokenSdkUtils.checkSignature(alipayPackageInfo, "b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649")) {
                AlipayTokenSdkLogger.d(TAG, "alipay sign check error");
                return;
            }

            Intent intent = new Intent("alipay.token.discover", Uri.parse(TokenSdkUtils.getDiscoverUrl()));
            intent.setPackage("com.eg.android.AlipayGphone");
            intent.addCategory("alipay.token.discover");
            // The request JSON from buildUploadRequest is URL-encoded as UTF-8 before it goes into
            // pData; the two methods below encode it the same way.
            intent.putExtra("pData", URLEncoder.encode(TokenSdkUtils.buildUploadRequest(token, context.getPackageName(), null), "UTF-8"));

            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an
            // Activity, such as an application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            AlipayTokenSdkLogger.d(TAG, "openAlipay use discover mode");
        } catch (ActivityNotFoundException e) { //发现页未部署，点开支付宝
            try {
                AlipayTokenSdkLogger.d(TAG, "openAlipay discover mode error use default mode:" + e.getMessage());
                // getLaunchIntentForPackage returns null when the package has no launch activity.
                // The exception that follows is caught below and only logged.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                AlipayTokenSdkLogger.e(TAG, "openAlipay use default schema");
            } catch (Exception e2) {
                AlipayTokenSdkLogger.e(TAG, "openAlipay fail1:" + e2.getMessage());
            }
        } catch (Exception e) {
            // Other failures, such as NameNotFoundException when the wallet package is not
            // installed, are logged and swallowed, and the caller gets no signal.
            AlipayTokenSdkLogger.e(TAG, "openAlipay fail2:" + e.getMessage());
        }

    }

    /**
     * Returns the discovery URL with "?pData=" and the encoded request appended, built for the
     * given package name rather than the current one. Returns null if building or encoding throws.
     */
    public String getStartAlipaySchema(String token, String pkgName) {
        String path = null;
        try {
            AlipayTokenSdkLogger.e(TAG, "getStartAlipaySchema enter");
            StringBuilder sb = new StringBuilder(TokenSdkUtils.getDiscoverUrl());
            String paramJson = TokenSdkUtils.buildUploadRequest(token, pkgName, null);
            sb.append("?pData=").append(URLEncoder.encode(paramJson, "UTF-8"));
            path = sb.toString();
            AlipayTokenSdkLogger.e(TAG, "getStartAlipaySchema return:" + path);
        } catch (Exception e) {
            AlipayTokenSdkLogger.e(TAG, "getStartAlipaySchema error:" + e.getMessage());
        }
        return path;
    }

    /**
     * Returns just the encoded request for the current app's package, the same value openAlipay
     * puts in pData, or null if any step throws.
     */
    public String getOpenAlipayParams(Context context, String token){
        String result = null;
        try {
            String currentPackageName = context.getPackageName();
            AlipayTokenSdkLogger.e(TAG, "getOpenAlipayParams currentPackageName:" + currentPackageName);
            result = URLEncoder.encode(TokenSdkUtils.buildUploadRequest(token, currentPackageName, null), "UTF-8");
            AlipayTokenSdkLogger.e(TAG, "getOpenAlipayParams data:" + result);
        } catch (Exception e) {
            AlipayTokenSdkLogger.e(TAG, "getOpenAlipayParams error:" + e.getMessage());
        }
        return result;
    }
}
