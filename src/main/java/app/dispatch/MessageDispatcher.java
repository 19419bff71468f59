/*
 * Adapts many callback and functional interfaces onto one class: the integer kind picks a
 * behaviour and target holds the object that behaviour works on. Each interface method either
 * switches on kind or ignores it when it has a single behaviour. It then casts target to the type
 * that branch expects and forwards the call, so pairing a kind with a target of another type fails
 * with a ClassCastException only when the call arrives. The branches cover location and settings
 * results, a gzip JSON POST to a transport backend, replies on platform message channels, instance
 * removal, key event replies, camera and video lifecycle completers, and data fetching.
 */
package app.dispatch;

import android.content.Context;
import android.location.Location;
import android.provider.Settings;
import android.util.Log;

import base.BackendRequest;
import base.LocationResultHandler;

import callbacks.Consumer;

import camera.CameraCore;
import camera.ImageForwarder;
import camera.ListenerSink;
import camera.OrientationMonitor;
import camera.StateListener;
import camera.Strings;

import channels.KeyEventReply;

import collections.Lists;

import com.onetechlabs.multiflex_pay.MainActivity;

import concurrent.Callback;
import concurrent.CancellationFuture;
import concurrent.Completer;

import core.Analyzer;
import core.CameraHandle;
import core.CameraRepository;
import core.ImageProxyHolder;
import core.TagStore;
import core.VideoStream;

import encoding.EncodeException;

import errors.ErrorCode;

import executors.DirectExecutor;

import functional.ValueFunction;

import futures.FutureFunction;
import futures.ImmediateFutures;

import holders.Holder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import json.JsonEncoderConfig;
import json.JsonWriterContext;

import keys.KeyResponseHandler;

import listenable.PendingFuture;

import locations.SettingsResponse;
import locations.SettingsStates;

import logs.BatchedRequest;
import logs.LogResponse;

import media.DataFetcher;
import media.FetchRunnable;
import media.LongMapper;
import media.ReleaseRunnable;

import messaging.Reply;

import org.json.JSONException;
import org.json.JSONObject;

import pigeon.InstanceCallback;
import pigeon.InstanceManagerApi;
import pigeon.NewInstanceCallback;
import pigeon.PigeonError;
import pigeon.RemovalCallback;
import pigeon.Resolver;
import pigeon.StrongReferenceRemoval;

import plugin.Handler;
import plugin.MessageHandler;
import plugin.MethodHandler;
import plugin.MethodInvocation;
import plugin.MethodResult;

import results.Empty;
import results.ErrorWrapper;
import results.Result;

import routing.MethodRouter;

import settings.SettingsCheck;

import sinks.ResultSink;

import tasks.FailureListener;
import tasks.Listener;
import tasks.SuccessListener;
import tasks.Task;

import text.TextUtil;

import transforms.AsyncTransform;

import transport.HttpResponse;
import transport.TransportBackend;

import util.DirectExecutors;
import util.FutureAdapter;
import util.Logging;
import util.Singletons;

import video.CancelCallback;
import video.Recorder;
import video.StreamUpdateCallback;
import video.VideoSource;

public final class MessageDispatcher implements Factory, Listener, SuccessListener, FailureListener, FutureFunction, ValueFunction, ListenerSink, Callback, MessageHandler, Analyzer, MethodHandler, Handler {
    /**
     * Read by the switch in each multi-behaviour method. A value with no matching case falls into
     * that method's default branch, so an unlisted number quietly selects the default behaviour
     * instead of failing.
     */
    public final int kind;
    /**
     * Object every branch acts on. Its required runtime type depends both on kind and on which
     * interface method is called, and it is fixed at construction like kind.
     */
    public final Object target;
    
    /**
     * General constructor. The caller must pair kind with a target of the type the intended branch
     * casts to, because nothing here checks the combination.
     */
    public MessageDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind to 10, the attachCompleter branch that registers a stream-update callback. Only
     * the stream is stored; the VideoSource argument is not kept.
     */
    public MessageDispatcher(VideoSource target, VideoStream stream) {
        this.kind = 10;
        this.target = stream;
    }

    @Override
    public void onLocationUpdate(Object p) {
        switch (kind) {
            default:
            {
                LocationResultHandler handler = (LocationResultHandler) target;

                handler.onLocation((Location) p);
                break;
            }

            case 3:
            {
                SettingsCheck check = (SettingsCheck) target;
                check.start(check.request);
                break;
            }
        }
    }

    @Override
    public Object applyValue(Object arg) {
        switch (kind) {
            default:
            {
                final LongMapper mapper = (LongMapper) target;

                return mapper.map((Long) arg);
            }

            case 8:
            {
                final Consumer consumer = (Consumer) target;


                return consumer.accept(arg);
            }
        }
    }

    /**
     * Posts one batched request and returns the status code, an optional redirect URL and the
     * server's requested wait before the next request. Connection failures while writing the body
     * become a synthetic 500 and encoding or other I/O failures become a 400, so callers can tell
     * transport trouble from a bad payload. Failures outside the body write reach the outer catch
     * and are rethrown.
     */
    public HttpResponse sendRequest(BackendRequest request) throws IOException {
        try {
            TransportBackend backend = (TransportBackend) target;

            final URL url = (URL) request.url;
            // The URL is logged only when INFO logging is enabled for the derived tag, so the
            // format string is not built otherwise.
            String tag = Logging.tag("CctTransportBackend");
            if (Log.isLoggable(tag, Log.INFO)) {
                Log.i(tag, String.format("Making request to: %s", url));
            }
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
            // backend's configured value.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(backend.readTimeout);
            httpURLConnection.setDoOutput(true);
            // Redirects are not followed automatically. This lets 301, 302 and 307 reach the
            // redirect branch below and be returned to the caller with their Location header.
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"));
            // Declares a gzip-compressed JSON body. The Accept-Encoding header means the response
            // may also arrive compressed, which is checked when reading it.
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
            final String apiKey = (String) request.apiKey;
            // The API key header is sent only when the request carries a key; a null key simply
            // omits it.
            if (apiKey != null) {
                httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
            }
            // The request body is written as gzip-compressed JSON
            try (OutputStream outputStream = httpURLConnection.getOutputStream();
                 GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
                // The encoder configuration supplies per-type object and value encoders, a
                // fallback encoder and whether null values are skipped. The context must be closed
                // and the writer flushed before the streams close, or buffered JSON would be lost
                // before the gzip trailer is written.
                final Holder encoder = backend.encoder;
                final BatchedRequest batchedRequest = (BatchedRequest) request.payload;
                final BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
                final JsonEncoderConfig config = (JsonEncoderConfig) encoder.value;
                final JsonWriterContext context = new JsonWriterContext(bufferedWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
                context.add(batchedRequest);
                context.close();
                context.writer.flush();
            }
            catch (final ConnectException | UnknownHostException ex) {
                Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", ex);
                return new HttpResponse(500, null, 0L);
            }
            catch (EncodeException | IOException ex) {
                Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", ex);
                return new HttpResponse(400, null, 0L);
            }
            // Reading the status code is where the response is first consumed. An exception here
            // is not covered by the 500/400 mapping and goes to the outer catch.
            final int responseCode = httpURLConnection.getResponseCode();
            String statusTag = Logging.tag("CctTransportBackend");
            if (Log.isLoggable(statusTag, Log.INFO)) {
                Log.i(statusTag, String.format("Status Code: %d", responseCode));
            }
            Logging.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
            Logging.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
            // Worked cases: 200 parses the body for a wait time; 404 returns 404 with no redirect
            // and a zero wait; 301, 302 or 307 skip this block and return the Location header as a
            // URL. Any non-redirect code other than 200 carries a zero wait.
            if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                if (responseCode != 200) {
                    return new HttpResponse(responseCode, null, 0L);
                }
                // The body is decompressed only when the server labels it gzip, because
                // Accept-Encoding is a request the server may ignore.
                try (InputStream inputStream2 = httpURLConnection.getInputStream();
                     InputStream body = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                             ? new GZIPInputStream(inputStream2)
                             : inputStream2) {
                    // Only nextRequestWaitMillis is taken from the parsed log response; the rest
                    // of the body is not used.
                    final long waitMillis = LogResponse.parse(new BufferedReader(new InputStreamReader(body))).nextRequestWaitMillis;
                    return new HttpResponse(responseCode, null, waitMillis);
                }
            }
            // If the Location header is missing, constructing the URL from null throws
            // MalformedURLException, which the outer catch rethrows.
            final String headerField = httpURLConnection.getHeaderField("Location");
            return new HttpResponse(responseCode, new URL(headerField), 0L);
        }
        catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    @Override
    public void replyWithResult(Object message, final Reply reply) {
        InstanceManagerApi api = (InstanceManagerApi) target;
        // The getClass calls act as null checks. A null message or null identifier throws
        // NullPointerException before anything is removed and before any reply is sent.
        message.getClass();
        final Object v0 = ((List) message).get(0);
        v0.getClass();
        final long longValue = ((Long) v0).longValue();
        List list;
        try {
            // The removal callback is given the API object, so follow-up work can reach the same
            // registrar.
            api.registrar.instanceManager.remove(longValue, new RemovalCallback(api));
            list = Singletons.listOf(null);
        }
        catch (Throwable e2) {
            if (e2 instanceof PigeonError) {
                final PigeonError error = (PigeonError) e2;
                list = Lists.of(new Object[] { error.code, error.message, error.details });
            }
            else {
                list = Lists.of(new String[] { e2.getClass().getSimpleName(), e2.toString(), Strings.concat("Cause: ", e2.getCause(), ", Stacktrace: ", Log.getStackTraceString(e2)) });
            }

        }
        reply.send(list);
    }

    @Override
    public Object create(final Container container) {
        return this.target;
    }

    @Override
    public void setListener(final StateListener listener) {
        final Recorder recorder = (Recorder) this.target;
        recorder.listener = listener;
    }

    @Override
    public void retainAndDispatch(final ImageProxyHolder imageProxyHolder) {
        final ImageForwarder forwarder = (ImageForwarder) this.target;
        synchronized (forwarder.lock) {
            ++forwarder.pendingCount;
        }
        forwarder.forward(imageProxyHolder);
    }

    @Override
    public void handlePigeonMessage(final Object o) {
        switch (this.kind) {
            default:
            {
                // The default branch serves every kind without its own case; its connection error
                // names the characteristics-key channel.
                final InstanceCallback callback = (InstanceCallback) this.target;
                if (o instanceof List) {
                    final List obj1 = (List) o;
                    if (obj1.size() > 1) {
                        final String code = (String) obj1.get(0);
                        code.getClass();
                        final String value = (String) obj1.get(1);
                        value.getClass();
                        final PigeonError error = new PigeonError(code, value, (String) obj1.get(2));
                        final ErrorWrapper wrapper = new ErrorWrapper(error);
                        callback.onResult(new Result(wrapper));
                    }
                    else {
                        final Result success = new Result(Empty.INSTANCE);
                        callback.onResult(success);
                    }
                }
                else {
                    final PigeonError error = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance'.", "");
                    final ErrorWrapper wrapper = new ErrorWrapper(error);
                    callback.onResult(new Result(wrapper));
                }
                return;
            }

            case 28:
            {
                final InstanceCallback callback = (InstanceCallback) target;
                if (o instanceof List) {
                    final List obj2 = (List) o;
                    if (obj2.size() > 1) {
                        final String code = (String) obj2.get(0);
                        code.getClass();
                        final String value = (String) obj2.get(1);
                        value.getClass();
                        final PigeonError error = new PigeonError(code, value, (String) obj2.get(2));
                        final ErrorWrapper wrapper = new ErrorWrapper(error);
                        callback.onResult(new Result(wrapper));
                    }
                    else {
                        final Result success = new Result(Empty.INSTANCE);
                        callback.onResult(success);
                    }
                }
                else {
                    final PigeonError error = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.pigeon_newInstance'.", "");
                    final ErrorWrapper wrapper = new ErrorWrapper(error);
                    callback.onResult(new Result(wrapper));
                }
                return;
            }

            case 27:
            {
                final InstanceCallback callback = (InstanceCallback) this.target;
                if (o instanceof List) {
                    final List obj3 = (List) o;
                    if (obj3.size() > 1) {
                        final String code = (String) obj3.get(0);
                        code.getClass();
                        final String value = (String) obj3.get(1);
                        value.getClass();
                        final PigeonError error = new PigeonError(code, value, (String) obj3.get(2));
                        final ErrorWrapper wrapper = new ErrorWrapper(error);
                        callback.onResult(new Result(wrapper));
                    }
                    else {
                        final Result success = new Result(Empty.INSTANCE);
                        callback.onResult(success);
                    }
                }
                else {
                    final PigeonError error2 = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.pigeon_newInstance'.", "");
                    final ErrorWrapper wrapper = new ErrorWrapper(error2);
                    callback.onResult(new Result(wrapper));
                }
                return;
            }

            case 26:
            {
                // Same reply handling as the other cases, but the result goes to a
                // NewInstanceCallback instead of an InstanceCallback.
                final NewInstanceCallback callback = (NewInstanceCallback) this.target;
                if (o instanceof List) {
                    final List obj4 = (List) o;
                    if (obj4.size() > 1) {
                        final String code = (String) obj4.get(0);
                        code.getClass();
                        final String value = (String) obj4.get(1);
                        value.getClass();
                        final PigeonError error = new PigeonError(code, value, (String) obj4.get(2));
                        final ErrorWrapper wrapper = new ErrorWrapper(error);
                        callback.onResult(new Result(wrapper));
                    }
                    else {
                        final Result success = new Result(Empty.INSTANCE);
                        callback.onResult(success);
                    }
                }
                else {
                    final PigeonError error3 = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraControl.pigeon_newInstance'.", "");
                    final ErrorWrapper wrapper = new ErrorWrapper(error3);
                    callback.onResult(new Result(wrapper));
                }
                return;
            }

            case 25:
            {
                final InstanceCallback callback = (InstanceCallback) this.target;
                if (o instanceof List) {
                    final List obj5 = (List) o;
                    if (obj5.size() > 1) {
                        final String code = (String) obj5.get(0);
                        code.getClass();
                        final String value = (String) obj5.get(1);
                        value.getClass();
                        final PigeonError error = new PigeonError(code, value, (String) obj5.get(2));
                        final ErrorWrapper wrapper = new ErrorWrapper(error);
                        callback.onResult(new Result(wrapper));
                    }
                    else {
                        final Result success = new Result(Empty.INSTANCE);
                        callback.onResult(success);
                    }
                }
                else {
                    final PigeonError error4 = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera.pigeon_newInstance'.", "");
                    final ErrorWrapper wrapper = new ErrorWrapper(error4);
                    callback.onResult(new Result(wrapper));
                }
                return;
            }

            case 24:
            {
                final NewInstanceCallback callback2 = (NewInstanceCallback) this.target;
                if (o instanceof List) {
                    final List obj6 = (List) o;
                    if (obj6.size() > 1) {
                        final String code = (String) obj6.get(0);
                        code.getClass();
                        final String value = (String) obj6.get(1);
                        value.getClass();
                        final PigeonError error = new PigeonError(code, value, (String) obj6.get(2));
                        final ErrorWrapper wrapper = new ErrorWrapper(error);
                        callback2.onResult(new Result(wrapper));
                    }
                    else {
                        final Result success = new Result(Empty.INSTANCE);
                        callback2.onResult(success);
                    }
                }
                else {
                    final PigeonError error5 = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance'.", "");
                    final ErrorWrapper wrapper = new ErrorWrapper(error5);
                    callback2.onResult(new Result(wrapper));
                }
                return;
            }

            case 22:
            {
                // Failures are only logged; a short reply list is ignored
                final long identifier = ((StrongReferenceRemoval) target).identifier;
                if (o instanceof List) {
                    final List list = (List) o;
                    if (list.size() > 1) {
                        final String code = (String) list.get(0);
                        code.getClass();
                        final String value = (String) list.get(1);
                        value.getClass();
                        final PigeonError error6 = new PigeonError(code, value, (String) list.get(2));
                        final ErrorWrapper wrapper = new ErrorWrapper(error6);
                        final StringBuilder sb = new StringBuilder();
                        sb.append("Failed to remove Dart strong reference with identifier: ");
                        sb.append(identifier);
                        Log.e("PigeonProxyApiRegistrar", sb.toString());
                    }
                }
                else {
                    final PigeonError error7 = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.", "");
                    final ErrorWrapper wrapper2 = new ErrorWrapper(error7);
                    final StringBuilder sb2 = new StringBuilder();
                    sb2.append("Failed to remove Dart strong reference with identifier: ");
                    sb2.append(identifier);
                    Log.e("PigeonProxyApiRegistrar", sb2.toString());
                }
                return;
            }

            case 11:
            {
                // A null reply or a JSON parse failure leaves handled false, so the key event is
                // reported as not handled. The handler is called whether or not parsing succeeded.
                final KeyEventReply keyReply = (KeyEventReply) target;
                boolean handled = false;
                if (o != null) {
                    try {
                        handled = ((JSONObject) o).getBoolean("handled");
                    }
                    catch (JSONException ex) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + ex);
                    }
                }
                ((KeyResponseHandler) keyReply.handler).onResponse(handled);
                return;
            }
        }
    }

    @Override
    public void onComplete(final Task task) {
        final Holder holder = (Holder) this.target;
        final ResultSink sink = (ResultSink) holder.value;
        if (!task.isSuccessful()) {
            final ErrorCode locationServicesDisabled = ErrorCode.locationServicesDisabled;
            sink.error(locationServicesDisabled.toString(), locationServicesDisabled.toDescription(), null);
            return;
        }
        final SettingsResponse response = (SettingsResponse) task.getResult();
        if (response != null) {
            final SettingsStates states = response.result.states;
            final boolean gpsUsable = states != null && states.gpsUsable;
            final boolean networkUsable = states != null && states.networkUsable;
            sink.success(gpsUsable || networkUsable);
        }
        else {
            final ErrorCode locationServicesDisabled2 = ErrorCode.locationServicesDisabled;
            sink.error(locationServicesDisabled2.toString(), locationServicesDisabled2.toDescription(), null);
        }
    }

    @Override
    public void onFailure(final Exception ex) {
        // The exception is only used to trigger this path. The handler receives the fixed
        // acquiring-position error code, and the log line does not include the exception.
        final LocationResultHandler handler = (LocationResultHandler) this.target;
        Log.e("Geolocator", "Error trying to get last the last known GPS location");
        handler.onError(ErrorCode.errorWhileAcquiringPosition);
    }

    @Override
    public void onMethodCall(final MethodInvocation call, final MethodResult result) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        switch (this.kind) {
            case 15: {
                final MethodRouter router = (MethodRouter) target;
                // getClass null-checks the call, so a null invocation throws before the method
                // name is read.
                call.getClass();
                final String method = call.method;
                final Object arguments = call.arguments;
                router.handle(method, (Map) ((arguments instanceof Map) ? arguments : null), (ResultSink) result);
                return;
            }

            default: {
                final Context context = (MainActivity) target;
                call.getClass();
                if (!call.method.equals("stableSeed")) {
                    ((ResultSink) result).notImplemented();
                }
                else {
                    // The seed combines the device id with the package name
                    final String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
                    // A null id, a blank id or one specific fixed id value gives a null result
                    // instead of a seed. For example, an id "abc" with package "x.y" yields
                    // "abc:x.y".
                    if (string != null && !TextUtil.isBlank(string) && !string.equals("9774d56d682e549c")) {
                        final String seed = string + ":" + context.getPackageName();
                        ((ResultSink) result).success(seed);
                    }
                    else {
                        ((ResultSink) result).success(null);
                    }
                }
                return;
            }
        }
    }

    @Override
    public Object attachCompleter(final Completer completer) {
        switch (this.kind) {
            case 10: {
                final VideoStream stream = (VideoStream) target;

                // Tags the stream controller with the completer's hash code, the same value used
                // in the returned label.
                final Integer integer = completer.hashCode();
                ((TagStore) stream.controller.tags).values.put("androidx.camera.video.VideoCapture.streamUpdate", integer);
                // The shared flag is passed to both the update callback and the cancel callback,
                // so either side can see whether the other has already acted.
                final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                final StreamUpdateCallback updateCallback = new StreamUpdateCallback(atomicBoolean, completer, stream);
                final CancelCallback cancelCallback = new CancelCallback(atomicBoolean, stream, updateCallback, 1);
                final DirectExecutor executor = DirectExecutors.direct();
                final CancellationFuture cancellation = completer.cancellation;
                // A cancellation listener is added only when the completer has a cancellation
                // future. Without one, the update callback is still registered.
                if (cancellation != null) {
                    cancellation.addListener(cancelCallback, executor);
                }
                stream.controller.addCallback(updateCallback);
                // Label example: a completer hash of 0x1a2b gives
                // "androidx.camera.video.VideoCapture.streamUpdate[0x1a2b]".
                return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", Integer.valueOf(completer.hashCode()));
            }

            case 12: {
                // Shuts down the coordinator, resets the orientation monitor if one exists,
                // releases every tracked camera, and completes the completer once the release
                // future finishes.
                final CameraCore core = (CameraCore) target;
                core.coordinator.shutdown();
                // Only a monitor that is already initialized is reset. Disabling its listener,
                // clearing consumers and setting rotation happen together under the monitor's
                // lock.
                if (core.orientationMonitor.isInitialized()) {
                    final OrientationMonitor monitor = (OrientationMonitor) core.orientationMonitor.getValue();
                    synchronized (monitor.lock) {
                        monitor.listener.disable();
                        monitor.consumers.clear();
                        monitor.rotation = -1;
                    }
                }
                final CameraRepository repository = core.repository;
                PendingFuture releaseFuture;
                // With no cameras, an existing release future is reused, or an already-completed
                // future is used without being stored. Otherwise a release future is created once
                // and stored so repeated shutdowns share it. Every camera is then moved to
                // releasing, given a release listener and removed from the map, all while holding
                // the repository lock.
                synchronized (repository.lock) {
                    final boolean empty = repository.cameras.isEmpty();
                    releaseFuture = repository.releaseFuture;
                    if (empty) {
                        if (releaseFuture == null) {
                            releaseFuture = ImmediateFutures.NULL_RESULT;
                        }
                    }
                    else {
                        if (releaseFuture == null) {
                            releaseFuture = FutureAdapter.from(new Resolver(repository, 24));
                            repository.releaseFuture = releaseFuture;
                        }
                        repository.releasing.addAll(repository.cameras.values());
                        for (CameraHandle camera : (Collection<CameraHandle>) repository.cameras.values()) {
                            camera.release().addListener(new ReleaseRunnable(17, repository, camera), DirectExecutors.direct());
                        }
                        repository.cameras.clear();
                    }
                }
                // The completion step runs on the core's executor and carries the completer, so
                // the completer is finished only after the release future completes.
                releaseFuture.addListener(new RunnableDispatcher(16, core, completer), core.executor);
                return "CameraX shutdownInternal";
            }

            case 18:
            {
                final AtomicReference atomicReference = (AtomicReference) target;
                // Stores the completer so whoever holds the reference can complete it later. Any
                // completer stored before is replaced.
                atomicReference.set(completer);
                return "mReleasedFuture";
            }

            default:
            {
                // The fetch runs on the owner's executor with the completer, so this method
                // returns its label before the data arrives.
                final DataFetcher fetcher = (DataFetcher) target;

                fetcher.owner.executor.execute(new FetchRunnable(fetcher, completer, 0));
                return "fetchData";
            }
        }
    }

    @Override
    public PendingFuture apply(Object input) {
        return (PendingFuture) ((AsyncTransform) target).transform(input);
    }

    /**
     * Generic erasure removes the cast at runtime, so the throwable is thrown as it is, checked or
     * not. The RuntimeException return type lets callers write throw rethrowUnchecked(e), which
     * tells the compiler that path ends.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
