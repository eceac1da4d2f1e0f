/*
 * Each instance holds one kind and three untyped slots, and is used through the method that
 * matches that kind: d for 0, c for 1, apply for 2, 4 and 5, and b for 3. Each method casts the
 * slots back to the types its kind's constructor stored, so an instance works only through its own
 * method. Inside apply the kind picks the branch, and any kind other than 2 or 4 falls through to
 * the cursor loop. Kind 4 returns the new event row id or -1; kind 5 fills the list it was given
 * and returns null.
 */
package app.support2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;
import android.util.Size;
import androidx.camera.view.PreviewView;
import androidx.camera.view.PreviewView$a;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import app.callback.j1_2;
import app.callback.m0_2;
import app.callback.y0_2;
import java.util.List;

/*
 * Library code, not built (listed in excluded-sources.txt): the kinds that R8 merged into
 * app.support2.TaskDispatcher from libraries. They are CameraX-view's PreviewView surface provider
 * (kind 0: the SurfaceRequest's transformation-info listener; kind 1: dropping the stream-state
 * observer when the surface is no longer in use), Room's delete on a SupportSQLiteDatabase (2) and
 * Google DataTransport's scheduler and SQLiteEventStore (3: persist and schedule an event under the
 * synchronization guard; 4: persist; 5: load a batch of events). They reach the libraries' private
 * members, so they cannot be joined to the served libraries' public calls; the libraries do this
 * work themselves, and nothing in the app creates these kinds. TaskDispatcher keeps the app's own
 * kinds.
 */
public final class LibraryTaskKinds implements

        j1_2.h_2,
        androidx.camera.view.c_2.a_2,
        n.a_2,
        b5.a_2.a_3,
        a5.k_2.b_2
{

    /**
     * The slots hold different types for each kind and are read back only through casts, so the
     * slot a constructor fills must match the slot its method reads.
     */
    public final Object primary;

    public final Object secondary;

    public final Object tertiary;

    /**
     * Set once by the constructor; it decides which branch of apply runs.
     */
    public final int kind;


    /**
     * Kind 5 takes the store, the list that receives the loaded events, and the context those
     * events are tied to.
     */
    public LibraryTaskKinds(a5.k_2 store, List events, v4.i_2 context) {
        this.kind = 5;
        this.primary = store;
        this.secondary = events;
        this.tertiary = context;
    }

    /**
     * Kind 4 takes the store, the context and the event to persist; apply then receives the
     * SQLiteDatabase to write into.
     */
    public LibraryTaskKinds(a5.k_2 store, v4.i_2 context, v4.f_2 event) {
        this.kind = 4;
        this.primary = store;
        this.secondary = context;
        this.tertiary = event;
    }

    /**
     * Kind 1 puts the observer in tertiary and the camera in secondary, the reverse of the
     * argument order, and c reads them from those slots.
     */
    public LibraryTaskKinds(PreviewView$a surfaceProvider, androidx.camera.view.a_2 observer, p.g_2 camera) {
        this.kind = 1;
        this.primary = surfaceProvider;
        this.tertiary = observer;
        this.secondary = camera;
    }

    /**
     * Kind 0 takes the surface provider, the camera and the surface request whose resolution d
     * copies.
     */
    public LibraryTaskKinds(PreviewView$a surfaceProvider, p.g_2 camera, j1_2 request) {
        this.kind = 0;
        this.primary = surfaceProvider;
        this.secondary = camera;
        this.tertiary = request;
    }


    /**
     * Kind 3 takes the scheduler, plus the context and event that b passes on.
     */
    public LibraryTaskKinds(y4.a_2 scheduler, v4.i_2 context, v4.f_2 event) {
        this.kind = 3;
        this.primary = scheduler;
        this.secondary = context;
        this.tertiary = event;
    }


    @Override
    public Object apply(final Object input) {
        switch (this.kind) {
            case 4: {
                final a5.k_2 store = (a5.k_2)this.primary;
                final v4.i_2 context = (v4.i_2)this.secondary;
                final v4.f_2 event = (v4.f_2)this.tertiary;
                final SQLiteDatabase database = (SQLiteDatabase)input;
                // page_size times page_count gives the database size in bytes, for example 4096 ×
                // 2500 = 10,240,000. At or above store.r.e(), nothing is inserted and -1 is
                // returned.
                final long pageCount = store.e().compileStatement("PRAGMA page_count").simpleQueryForLong();
                // 数据库已满时不再写入
                if (store.e().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount >= store.r.e()) {
                    return -1L;
                }
                // An existing context row is reused. Otherwise a new transport_contexts row is
                // inserted with next_request_ms 0, and extras is written as Base64 text (flag 0,
                // Android's DEFAULT) only when the context has extras.
                final Long existingContextId = store.f(database, context);
                long contextId;
                if (existingContextId != null) {
                    contextId = existingContextId;
                } else {
                    final ContentValues contextValues = new ContentValues();
                    contextValues.put("backend_name", context.b());
                    contextValues.put("priority", Integer.valueOf(d5.a_2.a(context.d())));
                    contextValues.put("next_request_ms", Integer.valueOf(0));
                    if (context.c() != null) {
                        contextValues.put("extras", Base64.encodeToString(context.c(), 0));
                    }
                    contextId = database.insert("transport_contexts", null, contextValues);
                }
                final int maxBlobSize = store.r.d();
                final byte[] payload = event.d().b;
                // A payload of at most store.r.d() bytes stays inline in the events row; a larger
                // one leaves an empty array there.
                final boolean inline = payload.length <= maxBlobSize;
                final ContentValues eventValues = new ContentValues();
                eventValues.put("context_id", Long.valueOf(contextId));
                eventValues.put("transport_name", event.g());
                eventValues.put("timestamp_ms", Long.valueOf(event.e()));
                eventValues.put("uptime_ms", Long.valueOf(event.h()));
                eventValues.put("payload_encoding", event.d().a.a);
                eventValues.put("code", event.c());
                eventValues.put("num_attempts", Integer.valueOf(0));
                eventValues.put("inline", Boolean.valueOf(inline));
                eventValues.put("payload", inline ? payload : new byte[0]);
                final long eventId = database.insert("events", null, eventValues);
                // 过大的负载分块存入 event_payloads
                if (!inline) {
                    // The chunks reference the events row id, so they are written after that row.
                    // They split at maxBlobSize and are numbered from 1: 2500 bytes with a limit
                    // of 1000 give ceil(2.5) = 3 rows, covering bytes 0-1000, 1000-2000 and
                    // 2000-2500.
                    final int chunkCount = (int) Math.ceil((double) payload.length / maxBlobSize);
                    for (int sequence = 1; sequence <= chunkCount; sequence++) {
                        final byte[] chunk = Arrays.copyOfRange(payload, (sequence - 1) * maxBlobSize, Math.min(sequence * maxBlobSize, payload.length));
                        final ContentValues chunkValues = new ContentValues();
                        chunkValues.put("event_id", Long.valueOf(eventId));
                        chunkValues.put("sequence_num", Integer.valueOf(sequence));
                        chunkValues.put("bytes", chunk);
                        database.insert("event_payloads", null, chunkValues);
                    }
                }
                // Each metadata entry becomes one event_metadata row of name and value strings; an
                // event with no entries writes no rows.
                for (Map.Entry entry : Collections.unmodifiableMap(event.b()).entrySet()) {
                    final ContentValues metadataValues = new ContentValues();
                    metadataValues.put("event_id", Long.valueOf(eventId));
                    metadataValues.put("name", (String) entry.getKey());
                    metadataValues.put("value", (String) entry.getValue());
                    database.insert("event_metadata", null, metadataValues);
                }
                return eventId;
            }
            case 2: {
                final String primary = (String)this.primary;
                final String secondary = (String)this.secondary;
                final Object[] arguments = (Object[])this.tertiary;
                // Kind 2 expects two strings and an argument array in the slots, passes them in
                // that order to the input's g, and returns the result.
                return ((k1.a_2)input).g(primary, secondary, arguments);
            }
        }

        final a5.k_2 store = (a5.k_2)this.primary;
        final List events = (List)this.secondary;
        final v4.i_2 context = (v4.i_2)this.tertiary;
        final Cursor cursor = (Cursor)input;
        // Rows are read in cursor order. Column 0 is the event id, 7 the inline flag, 4 the
        // encoding, 5 the inline payload and 6 an optional int; columns 1 to 3 go to the builder
        // as read.
        while (cursor.moveToNext()) {
            final long eventId = cursor.getLong(0);
            final boolean inline = cursor.getInt(7) != 0;
            final v4.a_2.b_2 builder = new v4.a_2.b_2();
            builder.f = new HashMap<>();
            builder.f(cursor.getString(1));
            builder.e(cursor.getLong(2));
            builder.g(cursor.getLong(3));
            if (inline) {
                final String encoding = cursor.getString(4);
                // A null encoding uses a5.k_2.s instead of a new s4.b_2.
                builder.d(new v4.e_2(encoding == null ? a5.k_2.s : new s4.b_2(encoding),
                        cursor.getBlob(5)));
            } else {
                // 负载分块存放时按序拼接
                final String encoding = cursor.getString(4);
                // The chunk rows are read in sequence_num order, the order in which kind 4
                // numbered them. They are passed with m0_2.z to a5.k_2.U, whose result is used as
                // the payload bytes.
                builder.d(new v4.e_2(encoding == null ? a5.k_2.s : new s4.b_2(encoding),
                        (byte[]) a5.k_2.U(store.e()
                        .query("event_payloads", new String[]{"bytes"}, "event_id = ?",
                        new String[]{String.valueOf(eventId)}, null, null, "sequence_num"), m0_2.z)));
            }
            // A null column 6 leaves builder.b unset.
            if (!cursor.isNull(6)) {
                builder.b = cursor.getInt(6);
            }
            final v4.f_2 event = builder.b();
            // The events go into the caller's list, and apply itself returns null.
            events.add(new a5.b_2(eventId, context, event));
        }
        return null;
    }

    @Override
    public void c() {
        final PreviewView$a surfaceProvider = (PreviewView$a)this.primary;
        final androidx.camera.view.a_2 observer = (androidx.camera.view.a_2)this.tertiary;
        final p.g_2 camera = (p.g_2)this.secondary;
        update: {
            // Only while the provider still holds this observer is the observer cleared and its
            // state moved to IDLE; if another observer has replaced it, the state stays as it is.
            if (surfaceProvider.this$0.s.compareAndSet(observer, null)) {
                final PreviewView.e_2 state = PreviewView.e_2.IDLE;
                // The check and the write happen under the observer's lock. When the state is
                // already IDLE, the block exits before the log and the k notification.
                synchronized (observer) {
                    // 状态未变则不通知
                    if (observer.c.equals(state)) {
                        break update;
                    }
                    observer.c = state;
                }
                y0_2.a("StreamStateObserver", "Update Preview stream state to " + state, null);
                observer.b.k(state);
            }
        }
        // This runs in every case, whether or not the compare succeeded or the state changed.
        camera.e().a(observer);
    }

    @Override
    public void d(final j1_2.g_2 transformationInfo) {
        final PreviewView$a surfaceProvider = (PreviewView$a)this.primary;
        final p.g_2 camera = (p.g_2)this.secondary;
        final j1_2 request = (j1_2)this.tertiary;
        y0_2.a("PreviewView", "Preview transformation info updated. " + transformationInfo, null);
        // The flag is true when camera.d().a() equals 0.
        final boolean isFrontCamera = camera.d().a().intValue() == 0;
        final androidx.camera.view.b_2 transform = surfaceProvider.this$0.q;
        final Size resolution = request.a;
        y0_2.a("PreviewTransform", "Transformation info set: " + transformationInfo + " " + resolution + " " + isFrontCamera, null);
        Rect cropRect = transformationInfo.a();
        // 设备特例：裁剪区域水平缩放为 0.75
        if ((x.b_2)x.a_2.a.c(x.b_2.class) != null) {
            final RectF scaledRect = new RectF(cropRect);
            final Matrix matrix = new Matrix();
            matrix.setScale(0.75F, 1.0F, cropRect.centerX(), cropRect.centerY());
            matrix.mapRect(scaledRect);
            cropRect = new Rect();
            scaledRect.round(cropRect);
        }
        // Only transform.b receives the scaled rectangle; transform.c keeps the unscaled crop from
        // transformationInfo.
        transform.b = cropRect;
        transform.c = transformationInfo.a();
        transform.d = transformationInfo.b();
        transform.e_4 = transformationInfo.c();
        transform.a = resolution;
        transform.f = isFrontCamera;
        // This is called after all six fields are set, so it sees the complete new transform.
        surfaceProvider.this$0.b();
    }

    @Override
    public Object b() {
        ((y4.a_2)this.primary).d.c0((v4.i_2)this.secondary, (v4.f_2)this.tertiary);
        ((y4.a_2)this.primary).a.b((v4.i_2)this.secondary, 1);
        return null;
    }
}
