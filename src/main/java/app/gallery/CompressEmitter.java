package app.gallery;

import o7.e_2;

class CompressEmitter implements e_2<String> {
    final CompressMapper mapper;

    CompressEmitter(CompressMapper mapper) {
        this.mapper = mapper;
    }

    /**
     * Reads the same preference that opened the compress dialog. While it is true the error is
     * emitted. Otherwise the unchanged source path is passed on.
     */
    public void a(o7.d_2<String> emitter) {
        if (this.mapper.saveListener.shareListener.holder.getAdapter().prefs.getBoolean("notifications_compress", false)) {
            emitter.b(new Exception("Unable To Compress Video"));
        } else {
            emitter.d(this.mapper.saveListener.item.getPath());
        }
        emitter.a();
    }
}
