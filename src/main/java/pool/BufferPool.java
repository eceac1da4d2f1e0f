/*
 * Keeps fixed-size byte buffers for reuse, on top of ObjectPool. A returned buffer is kept only
 * when it is marked reusable and its length equals the pool's objectSize. Kept buffers, and the
 * maxSize buffers created by prefill, go either to the sink or to the internal queue, depending on
 * mode.
 */
package pool;

import java.util.concurrent.LinkedBlockingQueue;

import jc.ObjectFactory;
import rb.BufferReceiver;
import xb.Classifier;

public class BufferPool extends ObjectPool<byte[]> {

    public LinkedBlockingQueue<byte[]> buffers;

    /**
     * Must also implement BufferReceiver whenever mode is 0, because release and prefill cast it
     * to that type.
     */
    public BufferSink sink;
    // 0: buffers are handed back to the sink, 1: buffers are kept in the queue
    public final int mode;

    public BufferPool(int maxSize, BufferSink sink) {
        super(maxSize, byte[].class);
        this.sink = sink;
        mode = 0;
    }

    @Override
    public void release(Object o, boolean reused) {
        byte[] buffer = (byte[]) o;
        // 只缓存指定长度的buffer
        if (!reused || buffer.length != objectSize) return;
        if (mode == 0) ((BufferReceiver) sink).receiveBuffer(buffer);
        else buffers.offer(buffer);
    }

    @Override
    public void clear() {
        super.clear();
        // The queue is emptied only in mode 1, because in mode 0 the buffers were handed to the
        // sink.
        if (mode == 1) buffers.clear();
    }

    @Override
    public void prefill(int objectSize, ObjectFactory objectFactory, Classifier classifier) {
        super.prefill(objectSize, objectFactory, classifier);
        // The length is read after super.prefill, from the pool's field rather than from the
        // parameter.
        int length = this.objectSize;
        // Creates exactly maxSize new buffers, each of that length.
        for (int i = 0; i < maxSize; i++) {
            if (mode == 0) ((BufferReceiver) sink).receiveBuffer(new byte[length]);
            else buffers.offer(new byte[length]);
        }
    }

    public interface BufferSink {
    }

}
