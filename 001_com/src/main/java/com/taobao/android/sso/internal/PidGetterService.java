/*
 * Runs a bound service whose binder lets other processes register a request id under their calling
 * pid and uid, and read two process-wide flags. onBind builds a join point and hands it to
 * onBindAdvice, which returns the lazily created PidGetter only when the aspect processor's
 * prepareAspect approves. PidGetter.onTransact then writes into the static sTokenArray and reads
 * the static sIs...HasPid flags, so every bound client and any code in this process share that
 * state. Each reported request id is given an expiry PID_INVALIDATE_TIME milliseconds after its
 * report.
 */
package com.taobao.android.sso.internal;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.SparseArray;

import com.alipay.mobile.aspect.AspectAdvice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 记录调用方的pid与uid，并提供getAuthToken和addAccount的pid状态
 *
 */
public class PidGetterService extends Service {
    /**
     * Transaction codes handled by PidGetter.onTransact; any other code falls through to Binder's
     * default handling.
     */
    public static final int REPORT_PID = 1;
    public static final int FETCH_GETAUTHTOKEN_PIDSTATE = 2;
    public static final int FETCH_ADDACCOUNT_PIDSTATE = 3;
    private static final JoinPoint.StaticPart onBindStaticPart;
    private IBinder pidGetter = null;
    /**
     * Keyed by caller pid; one TokenInfo per pid is reused across reports, so later reports from
     * the same pid add request ids to the same entry.
     */
    public static SparseArray<TokenInfo> sTokenArray = new SparseArray<TokenInfo>();
    /**
     * Validity window in milliseconds: a report at time T stores an expiry of T + 60000.
     */
    public static final int PID_INVALIDATE_TIME = 60 * 1000;
    public static boolean sIsGetAuthTokenHasPid = true;
    public static boolean sIsAddAccountHasPid = true;

    static {
        Factory factory = new Factory("PidGetterService.java", PidGetterService.class);
        // Static part describing execution of onBind, reused by every onBind call to build its
        // join point.
        onBindStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onBind", "com.taobao.android.sso.internal.PidGetterService",
                "android.content.Intent", "intent", "", "android.os.IBinder"), 42);
    }

    // onBind body run through the aspect processor
    private static final Object onBindAdvice(PidGetterService service, AspectAdvice advice, JoinPoint point) {
        String kind = point.getKind();
        String declaringTypeName = point.getSignature().getDeclaringTypeName();
        String name = point.getSignature().getName();
        String signature = point.getSignature().toString();
        String sourceLocation = point.getSourceLocation().toString();
        Object self = point.getThis();
        Object target = point.getTarget();
        Object[] args = point.getArgs();
        // Stays null if prepareAspect declines or throws before assignment, in which case onBind
        // returns null and no binder is handed out.
        IBinder binder = null;
        try {
            if (AspectAdvice.ajc$inlineAccessFieldGet$com_alipay_mobile_aspect_AspectAdvice$com_alipay_mobile_aspect_AspectAdvice$aspectProcessor(advice)
                    .prepareAspect(kind, declaringTypeName, name, signature, sourceLocation, self, target, args)) {
                // Created once per service instance and reused for later binds.
                if (service.pidGetter == null) {
                    service.pidGetter = new PidGetter(service);
                }
                binder = service.pidGetter;
                AspectAdvice.ajc$inlineAccessFieldGet$com_alipay_mobile_aspect_AspectAdvice$com_alipay_mobile_aspect_AspectAdvice$aspectProcessor(advice)
                        .doAspect(kind, declaringTypeName, name, signature, sourceLocation, binder, self, target, args);
            }
            return binder;
        } catch (Throwable e) {
            // Any failure, including one in doAspect, is swallowed; the binder is still returned
            // if it was already assigned.
            return binder;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Self and target are both this service, and the intent is the only argument passed on to
        // the aspect.
        JoinPoint point = Factory.makeJP(onBindStaticPart, this, this, intent);
        return (IBinder) onBindAdvice(this, AspectAdvice.aspectOf(), point);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    static class PidGetter
        extends Binder
    {
        final PidGetterService service;

        PidGetter(PidGetterService service)
        {
            this.service = service;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            if (code == PidGetterService.REPORT_PID)
            {
                // The client must write the request id as the first int of the parcel.
                int reqId = data.readInt();
                // Pid and uid come from the binder caller's identity, not from the parcel
                // contents.
                int pid = Binder.getCallingPid();
                int uid = Binder.getCallingUid();
                TokenInfo token = PidGetterService.sTokenArray.get(pid);
                if (token == null)
                {
                    token = new TokenInfo();
                    PidGetterService.sTokenArray.put(pid, token);
                }
                token.mPid = pid;
                token.mUid = uid;
                // Example: request id 7 reported at 1000 ms is stored with expiry 61000.
                token.mTokens.put(reqId, System.currentTimeMillis() + PidGetterService.PID_INVALIDATE_TIME);
                // Nothing is written to reply for this code.
                return true;
            }
            if (code == PidGetterService.FETCH_GETAUTHTOKEN_PIDSTATE)
            {
                // The reply is a one-element boolean array, so the client must read it back as an
                // array.
                reply.writeBooleanArray(new boolean[] { PidGetterService.sIsGetAuthTokenHasPid });
                return true;
            }
            if (code == PidGetterService.FETCH_ADDACCOUNT_PIDSTATE)
            {
                reply.writeBooleanArray(new boolean[] { PidGetterService.sIsAddAccountHasPid });
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
