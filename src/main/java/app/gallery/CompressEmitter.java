package app.gallery;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

class CompressEmitter implements FlowableOnSubscribe<String> {
    final CompressMapper mapper;

    CompressEmitter(CompressMapper mapper) {
        this.mapper = mapper;
    }

    /**
     * Reads the same preference that opened the compress dialog. While it is true the source path
     * is passed on to be shared; otherwise the error is emitted.
     */
    public void subscribe(FlowableEmitter<String> emitter) {
        if (!this.mapper.saveListener.shareListener.holder.getAdapter().prefs.getBoolean("notifications_compress", false)) {
            emitter.onError(new Exception("Unable To Compress Video"));
        } else {
            emitter.onNext(this.mapper.saveListener.item.getPath());
        }
        emitter.onComplete();
    }
}
