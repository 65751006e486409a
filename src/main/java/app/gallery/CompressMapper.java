/*
 * Maps each timer tick to a new buffered Flowable whose one emission, or error, comes from a
 * CompressEmitter built around this mapper.
 */
package app.gallery;

class CompressMapper implements io.reactivex.functions.Function<Long, org.reactivestreams.Publisher<String>> {
    final CompressSaveListener saveListener;

    CompressMapper(CompressSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public org.reactivestreams.Publisher<String> apply(Long tick) {
        return io.reactivex.Flowable.create(new CompressEmitter(this), io.reactivex.BackpressureStrategy.BUFFER);
    }
}
