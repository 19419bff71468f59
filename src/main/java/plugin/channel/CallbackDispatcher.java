/*
 * Gathers many unrelated callbacks into one class: the kind value fixed at construction picks
 * which behaviour each interface method runs, and target is cast to whatever type that behaviour
 * needs. Incoming channel calls enter through replyWithResult, which unpacks an argument list,
 * calls into target and sends back a one-element success list or a three-element error list.
 * Replies from the other side enter through handlePigeonMessage and become a Result passed to a
 * callback. The other methods cancel or close a resource when a task completes, forward a
 * failure's text, hand on the latest acquired image, or start work that later finishes a
 * completer.
 */
package plugin.channel;

import android.net.http.SslError;
import android.util.Log;

import c0.i0_2;
import c0.l3;

import camera.Strings;

import collections.Lists;

import com.google.mlkit.vision.barcode.BarcodeScanner;

import concurrent.Callback;
import concurrent.Completer;

import core.Analyzer;
import core.ImageProxyHolder;

import i0.i1_2;
import i0.y1_2;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

import kotlinx.coroutines.Job;

import messaging.Reply;

import plugin.Handler;
import plugin.MessageHandler;

import results.Empty;
import results.ErrorWrapper;
import results.Result;

import s5.h8_2;

import t.j0_2;
import t.u0_2;

import ta.p0;

import tasks.FailureListener;
import tasks.Listener;
import tasks.SuccessListener;
import tasks.Task;

import util.Singletons;


public final class CallbackDispatcher implements Listener,
        SuccessListener,
        FailureListener,
        Callback,
        Analyzer,
        MessageHandler,
        Handler {
    // Selects which of the merged callbacks this instance performs.
    public final int kind;
    /**
     * Holds the object each method acts on. Its real type depends on kind, and every branch casts
     * it without checking, so a kind paired with the wrong target fails with ClassCastException
     * only when that method is called.
     */
    public final Object target;

    /**
     * Stores both values unchanged; nothing here checks that kind matches target's type, so a
     * mismatch surfaces only when a method casts target.
     */
    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Passes result unchanged to g on target: kind 1 treats target as e1.c_2, and any other kind,
     * including 0, treats it as l3.
     */
    @Override
    public void onLocationUpdate(Object result) {
        switch (kind) {
            case 1 -> ((e1.c_2) target).g(result);
            default -> ((l3) target).g(result);
        }
    }

    /**
     * Serves one incoming call. Kinds 18 and 23 run an operation on target and reply with a single
     * null on success, while any other kind answers an SslError query. Every branch catches any
     * Throwable from its work, turns it into a three-element error list, then sends one reply.
     */
    @Override
    public void replyWithResult(Object message, Reply reply) {
        switch (kind) {
            case 18 -> {
                var api = (ta.g_2) target;
                List<?> args = (List<?>) message;
                // The first argument is unboxed before the try, so a null or non-Long element here
                // throws to the caller and no reply is sent.
                long identifier = (Long) args.get(0);
                List<?> wrapped;
                try {
                    ((ma.z_2) api.a.p).a(identifier, new ta.n_2(api));
                    // Success is reported as Singletons.listOf(null), because this call produces no value.
                    wrapped = Singletons.listOf(null);
                } catch (Throwable error) {
                    // A ta.a_2 keeps its own three fields o, p and q. Any other Throwable is
                    // described by its simple class name, its toString text and a
                    // cause-plus-stack-trace string; for example an IllegalStateException with
                    // message x gives IllegalStateException, then java.lang.IllegalStateException:
                    // x, then the cause text.
                    if (error instanceof ta.a_2) {
                        ta.a_2 pigeonError = (ta.a_2) error;
                        wrapped = Lists.of(new Object[]{pigeonError.o, pigeonError.p, pigeonError.q});
                    } else wrapped = Lists.of(new String[]{error.getClass().getSimpleName(),
                                error.toString(),
                                Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                // reply.send runs exactly once on both the success path and the failure path.
                reply.send(wrapped);
            }
            // Same flow as kind 18, but the ta.t_2 operation object also receives the String
            // second argument, which may be null since the cast accepts null.
            case 23 -> {
                var api = (ta.l_2) target;
                List<?> args = (List<?>) message;
                long identifier = (Long) args.get(0);
                String value = (String) args.get(1);
                List<?> wrapped;
                try {
                    ((ma.z_2) api.a.p).a(identifier, new ta.t_2(value, api));
                    wrapped = Singletons.listOf(null);
                } catch (Throwable error) {
                    if (error instanceof ta.a_2) {
                        ta.a_2 pigeonError = (ta.a_2) error;
                        wrapped = Lists.of(new Object[]{pigeonError.o, pigeonError.p, pigeonError.q});
                    } else wrapped = Lists.of(new String[]{error.getClass().getSimpleName(),
                                error.toString(),
                                Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                reply.send(wrapped);
            }
            // Answers whether the SslError in the first argument has the error matching the p0
            // constant in the second argument, replying with that Boolean.
            default -> {
                List<?> args = (List<?>) message;
                // This starting value is replaced on every path that reaches hasError, so it never
                // decides the answer by itself.
                int nativeError = SslError.SSL_NOTYETVALID;
                SslError sslError = (SslError) args.get(0);
                p0 errorType = (p0) args.get(1);
                List<?> wrapped;
                try {
                    // Each named p0 constant maps to the SslError code with the same name; for
                    // example EXPIRED gives SslError.SSL_EXPIRED, and the reply is whether
                    // sslError.hasError reports that code. A null errorType throws
                    // NullPointerException at this switch, inside the try, so it also becomes an
                    // error reply.
                    switch (errorType) {
                        case DATE_INVALID -> nativeError = SslError.SSL_DATE_INVALID;
                        case EXPIRED -> nativeError = SslError.SSL_EXPIRED;
                        case ID_MISMATCH -> nativeError = SslError.SSL_IDMISMATCH;
                        case INVALID -> nativeError = SslError.SSL_INVALID;
                        case NOT_YET_VALID -> nativeError = SslError.SSL_NOTYETVALID;
                        case UNTRUSTED -> nativeError = SslError.SSL_UNTRUSTED;
                        // UNKNOWN has no native code; the exception thrown here is caught below
                        // and replied as an error list starting with IllegalArgumentException.
                        case UNKNOWN -> throw new IllegalArgumentException(errorType + " doesn't represent a native value.");
                        // Any constant not listed above yields -1, which is still passed to
                        // hasError.
                        default -> nativeError = -1;
                    }
                    wrapped = Singletons.listOf(sslError.hasError(nativeError));
                } catch (Throwable error) {
                    if (error instanceof ta.a_2) {
                        ta.a_2 pigeonError = (ta.a_2) error;
                        wrapped = Lists.of(new Object[]{pigeonError.o, pigeonError.p, pigeonError.q});
                    } else wrapped = Lists.of(new String[]{error.getClass().getSimpleName(),
                                error.toString(),
                                Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                reply.send(wrapped);
            }
        }
    }

    /**
     * Ignores kind and treats target as u0_2. Takes the newest image from reader and passes it to
     * g on analysis.c; a null image means none is ready, and nothing is passed on.
     */
    @Override
    public void retainAndDispatch(ImageProxyHolder reader) {
        var analysis = (u0_2) target;
        try {
            i1_2 image = reader.acquireLatestImage();
            if (image != null) {
                analysis.c.g(image);
            }
        } catch (IllegalStateException error) {
            // An IllegalStateException from acquiring is swallowed so the callback returns
            // normally; it is logged only when h8_2.f() returns true.
            if (h8_2.f()) Log.e("CXCP", "Failed to acquire latest image");
        }
    }

    /**
     * Handles the reply to an outgoing call. A list longer than one element is an error reply
     * whose first three elements build a ta.a_2, a shorter list is success, and anything else,
     * including null, means the channel could not be reached.
     */
    @Override
    public void handlePigeonMessage(Object message) {
        switch (kind) {
            // Kind 11 reports to no caller: both failure cases only log, using the identifier read
            // from target's field p, and a success reply does nothing.
            case 11 -> {
                long identifier = ((ma.f0_2) target).p;
                if (message instanceof List) {
                    List<?> list = (List<?>) message;
                    // For example a reply of three strings builds the error and logs it, while a
                    // one-element reply such as a single null counts as success and is ignored.
                    if (list.size() > 1) {
                        // The failure result is built but only logged.
                        new ErrorWrapper(new ta.a_2((String) list.get(0), (String) list.get(1), (String) list.get(2)));
                        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
                    }
                } else {
                    new ErrorWrapper(new ta.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'.", ""));
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
                }
            }
            // Kinds 12 through 27 (except 18 and 23) and the default branch repeat one pattern. An
            // error list fails the callback with ta.a_2, any other list completes it with
            // Empty.INSTANCE, and a non-list fails it with a channel-error. Only the cast type of target
            // and the channel name in the message differ.
            case 12 -> {
                // For example a reply holding a single null completes the callback with
                // Empty.INSTANCE, while a reply of three strings completes it with an ErrorWrapper
                // around a ta.a_2 built from them.
                var callback = (ma.d0_2) target;
                if (message instanceof List) {
                    List<?> list = (List<?>) message;
                    if (list.size() > 1) callback.g(new Result(new ErrorWrapper(new ta.a_2((String) list.get(0), (String) list.get(1), (String) list.get(2)))));
                    else callback.g(new Result(Empty.INSTANCE));
                } else
                    callback.g(new Result(new ErrorWrapper(new ta.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.AndroidMessage.pigeon_newInstance'.", ""))));
            }
            case 13 -> {
                var callback = (ma.d0_2) target;
                if (message instanceof List) {
                    List<?> list = (List<?>) message;
                    if (list.size() > 1) callback.g(new Result(new ErrorWrapper(new ta.a_2((String) list.get(0), (String) list.get(1), (String) list.get(2)))));
                    else callback.g(new Result(Empty.INSTANCE));
                } else
                    callback.g(new Result(new ErrorWrapper(new ta.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance'.", ""))));
            }
            case 14 -> {
                var callback = (ma.d0_2) target;
                if (message instanceof List) {
                    List<?> list = (List<?>) message;
                    if (list.size() > 1) callback.g(new Result(new ErrorWrapper(new ta.a_2((String) list.get(0), (String) list.get(1), (String) list.get(2)))));
                    else callback.g(new Result(Empty.INSTANCE));
                } else
                    callback.g(new Result(new ErrorWrapper(new ta.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.pigeon_newInstance'.", ""))));
            }
            // Kinds 15, 16, 17, 19, 20, 21 and 24 cast target to ta.e_2; kinds 12, 13, 14, 22, 25,
            // 26, 27 and the default cast it to ma.d0_2.
            case 15 -> {
                var callback = (ta.e_2) target;
                if (message instanceof List) {
                    List<?> list = (List<?>) message;
                    if (list.size() > 1) callback.g(new Result(new ErrorWrapper(new ta.a_2((String) list.get(0), (String) list.get(1), (String) list.get(2)))));
                    else callback.g(new Result(Empty.INSTANCE));
                } else
                    callback.g(new Result(new ErrorWrapper(new ta.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ConsoleMessage.pigeon_newInstance'.", ""))));
            }
            case 16 -> {
                var callback = (ta.e_2) target;
                if (message instanceof List) {
                    List<?> list = (List<?>) message;
                    if (list.size() > 1) callback.g(new Result(new ErrorWrapper(new ta.a_2((String) list.get(0), (String) list.get(1), (String) list.get(2)))));
                    else callback.g(new Result(Empty.INSTANCE));
                } else
                    callback.g(new Result(new ErrorWrapper(new ta.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CookieManager.pigeon_newInstance'.", ""))));
            }
            case 17 -> {
                var callback = (ta.e_2) target;
                if (message instanceof List) {
                    List<?> list = (List<?>) message;
                    if (list.size() > 1) callback.g(new Result(new ErrorWrapper(new ta.a_2((String) list.get(0), (String) list.get(1), (String) list.get(2)))));
                    else callback.g(new Result(Empty.INSTANCE));
                } else
                    callback.g(new Result(new ErrorWrapper(new ta.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CustomViewCallback.pigeon_newInstance'.", ""))));
            }
            case 19 -> {
                var callback = (ta.e_2) target;
                if (message instanceof List) {
                    List<?> list = (List<?>) message;
                    if (list.size() > 1) callback.g(new Result(new ErrorWrapper(new ta.a_2((String) list.get(0), (String) list.get(1), (String) list.get(2)))));
                    else callback.g(new Result(Empty.INSTANCE));
                } else
                    callback.g(new Result(new ErrorWrapper(new ta.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.FileChooserParams.pigeon_newInstance'.", ""))));
            }
            case 20 -> {
                var callback = (ta.e_2) target;
                if (message instanceof List) {
                    List<?> list = (List<?>) message;
                    if (list.size() > 1) callback.g(new Result(new ErrorWrapper(new ta.a_2((String) list.get(0), (String) list.get(1), (String) list.get(2)))));
                    else callback.g(new Result(Empty.INSTANCE));
                } else
                    callback.g(new Result(new ErrorWrapper(new ta.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.pigeon_newInstance'.", ""))));
            }
            case 21 -> {
                var callback = (ta.e_2) target;
                if (message instanceof List) {
                    List<?> list = (List<?>) message;
                    if (list.size() > 1) callback.g(new Result(new ErrorWrapper(new ta.a_2((String) list.get(0), (String) list.get(1), (String) list.get(2)))));
                    else callback.g(new Result(Empty.INSTANCE));
                } else
                    callback.g(new Result(new ErrorWrapper(new ta.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.GeolocationPermissionsCallback.pigeon_newInstance'.", ""))));
            }
            case 22 -> {
                var callback = (ma.d0_2) target;
                if (message instanceof List) {
                    List<?> list = (List<?>) message;
                    if (list.size() > 1) callback.g(new Result(new ErrorWrapper(new ta.a_2((String) list.get(0), (String) list.get(1), (String) list.get(2)))));
                    else callback.g(new Result(Empty.INSTANCE));
                } else
                    callback.g(new Result(new ErrorWrapper(new ta.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler.pigeon_newInstance'.", ""))));
            }
            case 24 -> {
                var callback = (ta.e_2) target;
                if (message instanceof List) {
                    List<?> list = (List<?>) message;
                    if (list.size() > 1) callback.g(new Result(new ErrorWrapper(new ta.a_2((String) list.get(0), (String) list.get(1), (String) list.get(2)))));
                    else callback.g(new Result(Empty.INSTANCE));
                } else
                    callback.g(new Result(new ErrorWrapper(new ta.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PermissionRequest.pigeon_newInstance'.", ""))));
            }
            case 25 -> {
                var callback = (ma.d0_2) target;
                if (message instanceof List) {
                    List<?> list = (List<?>) message;
                    if (list.size() > 1) callback.g(new Result(new ErrorWrapper(new ta.a_2((String) list.get(0), (String) list.get(1), (String) list.get(2)))));
                    else callback.g(new Result(Empty.INSTANCE));
                } else
                    callback.g(new Result(new ErrorWrapper(new ta.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PrivateKey.pigeon_newInstance'.", ""))));
            }
            case 26 -> {
                var callback = (ma.d0_2) target;
                if (message instanceof List) {
                    List<?> list = (List<?>) message;
                    if (list.size() > 1) callback.g(new Result(new ErrorWrapper(new ta.a_2((String) list.get(0), (String) list.get(1), (String) list.get(2)))));
                    else callback.g(new Result(Empty.INSTANCE));
                } else
                    callback.g(new Result(new ErrorWrapper(new ta.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.SslCertificate.pigeon_newInstance'.", ""))));
            }
            case 27 -> {
                var callback = (ma.d0_2) target;
                if (message instanceof List) {
                    List<?> list = (List<?>) message;
                    if (list.size() > 1) callback.g(new Result(new ErrorWrapper(new ta.a_2((String) list.get(0), (String) list.get(1), (String) list.get(2)))));
                    else callback.g(new Result(Empty.INSTANCE));
                } else
                    callback.g(new Result(new ErrorWrapper(new ta.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.pigeon_newInstance'.", ""))));
            }
            // The default catches every kind without its own case, not one value only, so any
            // unexpected kind here is cast to ma.d0_2 and reported under this channel name.
            default -> {
                var callback = (ma.d0_2) target;
                if (message instanceof List) {
                    List<?> list = (List<?>) message;
                    if (list.size() > 1) callback.g(new Result(new ErrorWrapper(new ta.a_2((String) list.get(0), (String) list.get(1), (String) list.get(2)))));
                    else callback.g(new Result(Empty.INSTANCE));
                } else
                    callback.g(new Result(new ErrorWrapper(new ta.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.SslError.pigeon_newInstance'.", ""))));
            }
        }
    }

    /**
     * Acts on target when notified; the task argument itself is never read.
     */
    @Override
    public void onComplete(Task task) {
        switch (kind) {
            // cancel(false) stops the scheduled work only if it has not started; a run already in
            // progress is left to finish.
            case 0 -> ((ScheduledFuture) target).cancel(false);
            case 3 -> ((y1_2) target).close();
            // Every kind other than 0 and 3 closes target as a BarcodeScanner.
            default -> ((BarcodeScanner) target).close();
        }
    }

    /**
     * Reports the failure as text through g on an s9.j_2, preferring the localized message and
     * falling back to toString when it is null; for example a RuntimeException made with no
     * message gives java.lang.RuntimeException.
     */
    @Override
    public void onFailure(Exception e) {
        switch (kind) {
            case 2 -> {
                // Kind 2 reaches the s9.j_2 through field d of an s9.i_2; every other kind expects
                // target to be the s9.j_2 itself.
                s9.j_2 result = ((s9.i_2) target).d;
                String localizedMessage = e.getLocalizedMessage();
                result.g(localizedMessage == null ? e.toString() : localizedMessage);
            }
            default -> {
                String localizedMessage = e.getLocalizedMessage();
                ((s9.j_2) target).g(localizedMessage == null ? e.toString() : localizedMessage);
            }
        }
    }

    @Override
    public Object attachCompleter(Completer completer) {
        // Kind 8 waits on the Job through invokeOnCompletion, and every other kind launches work on camera.u. In
        // both cases the completer is passed on and finished later, and the returned string is
        // only a label.
        switch (kind) {
            case 8 -> {
                ((Job) target).invokeOnCompletion(new l3(completer, 11));
                return "Job.asListenableFuture";
            }
            default -> {
                var camera = (j0_2) target;
                wb.b0_2.r(camera.u, null, new i0_2(camera, completer, null, 8), 3);
                return "FetchData for PipeCameraPresence0";
            }
        }
    }
}
