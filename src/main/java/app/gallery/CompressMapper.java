package app.gallery;

/**
 * Ignores the timer value. Each tick yields one CompressEmitter stream with BUFFER backpressure.
 */
class CompressMapper implements t7.d_2<Long, f9.a<String>> {
    final CompressSaveListener saveListener;

    CompressMapper(CompressSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public f9.a<String> a(Long l) {
        return o7.c_2.c(new CompressEmitter(this), o7.a.BUFFER);
    }
}
