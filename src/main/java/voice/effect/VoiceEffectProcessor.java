/*
 * Offers two built-in sampled voice effects and turns a recording, or an effect's own sample, into
 * a processed audio file for a given pitch and tempo. An mp3 sample is first decoded to PCM and
 * written out as WAV before processing. An existing output file for the same input, pitch, tempo
 * and effect name is reused instead of being processed again. Record-audio permission is requested
 * through PermissionHelper and reported back as a status on a Message. The RxPermissions and the
 * error handler built in the constructor are passed to that helper.
 */
package voice.effect;

import android.Manifest;
import android.content.Context;

import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.base.Message;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioProcesser;
import com.mivivel.business.audio.TransPCMHandler;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.base.ActionCallback;
import app.base.FinishCallbacks;
import app.voice.effect.SampledVoiceEffect;
import app.util.AudioConverter;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.resource.ResourceUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

public class VoiceEffectProcessor implements FinishCallbacks {

    /**
     * Built once in the constructor. getEffects returns this same list, so callers share the
     * effect objects, including any file path that processEffect rewrites.
     */
    private ArrayList<SampledVoiceEffect> effects;
    /**
     * Becomes true on the first grant and is never reset to false.
     */
    private boolean permissionGranted = false;

    private RxErrorHandler errorHandler;
    private RxPermissions permissions;

    public VoiceEffectProcessor(Context context, RxPermissions permissions) {
        effects = new ArrayList<SampledVoiceEffect>() {
            {
                add(new SampledVoiceEffect(R.string.voice_effect_title_young_women,
                                            R.drawable.voice_effects_icon_11,
                                            ResourceUtils.getString(R.string.default_voice), true, false, 45, 75));
                add(new SampledVoiceEffect(R.string.voice_effect_title_literary_man,
                                            R.drawable.voice_effects_icon_3,
                                            ResourceUtils.getString(R.string.default_voice), false, true, 40, 20));
            }
        };

        errorHandler = RxErrorHandler.builder()
                .with(context)
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        if (t instanceof UnknownHostException) {
                        }
                    }
                })
                .build();

        this.permissions = permissions;
    }

    public ArrayList<SampledVoiceEffect> getEffects() {
        return effects;
    }

    /**
     * First picks the input file, then either reuses an existing output or runs AudioProcesser.
     * When the effect's sample is used and it is an mp3, it is converted first and this method
     * calls itself again from the conversion callback, so cb is reached only on that second pass.
     */
    public void processEffect(int pitch, int tempo, String voicePath, SampledVoiceEffect effect,
                              AudioProcesser.OnProcessCompletedListener cb) {

        String path = null;
        // The recording is used when its file exists; otherwise the effect's own sample file is.
        if(voicePath != null && !voicePath.isEmpty()
                && com.blankj.utilcode.util.FileUtils.isFileExists(AudioFileManager.getRecodeFilePathWithExtension(voicePath))){
            path = AudioFileManager.getRecodeFilePathWithExtension(voicePath);
        }else{
            // The effect's stored file path is resolved against the application's base context.
            path = FileUtils.getFile(MainApplication.getInstance().getBaseContext(), effect.getFilePath()).getAbsolutePath();
            String ext = com.blankj.utilcode.util.FileUtils.getFileExtension(path);
            // Only the exact lowercase extension "mp3" leads to conversion; any other extension
            // goes straight to processing.
            if(ext.equals("mp3")){
                // Example: a sample at .../voices/clip.mp3 produces the target
                // .../voices/clip.wav.
                String wavPath = com.blankj.utilcode.util.FileUtils.getDirName(path) + com.blankj.utilcode.util.FileUtils.getFileNameNoExtension(path) + ".wav";
                convertMp3ToPcm(path, wavPath, () -> {
                    // The effect now stores only the wav file name, and the recursive call reads
                    // that value through effect.getFilePath(). The change stays on the shared
                    // effect object for later calls.
                    effect.setFilePath(com.blankj.utilcode.util.FileUtils.getFileName(wavPath));
                    processEffect(pitch, tempo, voicePath, effect, cb);
                });

                return ;
            }
        }
        // Example: a null voicePath with pitch 45 and tempo 75 gives the key "tmp45_75", and
        // voicePath "rec" with pitch 3 and tempo 10 gives "rec3_10". Either key is combined with
        // the effect name.
        String outputPath = AudioFileManager.getProcessedFilePath((voicePath==null ? "tmp" : voicePath) + pitch +"_"+tempo, effect.getName());
        if(com.blankj.utilcode.util.FileUtils.isFileExists(outputPath)){
            // In this case cb runs synchronously, before processEffect returns.
            cb.onComleted(outputPath);
        }else{
            AudioProcesser audioProcesser = new AudioProcesser(voicePath, effect.getName());
            audioProcesser.setCompletedListener(cb);
            // processVoice takes tempo before pitch, the reverse of processEffect's parameter
            // order.
            audioProcesser.processVoice(tempo, pitch, path, outputPath);
        }
    }

    /**
     * msg is sent once per callback: status 0 on grant, and status 1 when a rationale is needed or
     * the user chose never to ask again.
     */
    public void requestRecordPermission(Message msg) {
        PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // Every grant sends status 0.
                if(!permissionGranted) {
                    permissionGranted = true;
                }
                msg.status = 0;
                msg.send();
            }

            @Override
            public void onRationale(List<String> permissions) {
                msg.status = 1;
                msg.send();
            }

            @Override
            public void onNeverAskAgain(List<String> permissions) {
                msg.status = 1;
                msg.send();
            }
        }, permissions, errorHandler, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Decodes the mp3 to an intermediate PCM file, then on success writes it as WAV at toPath and
     * runs the callback. The callback runs only from onSuccess.
     */
    public final void convertMp3ToPcm(final String mp3File, String toPath, ActionCallback callback) {
        // Every conversion uses this same intermediate PCM path.
        String pcmFilePath = AudioFileManager.getProcessedPcmFilePath("mp3topcm", "");
        final boolean[] hasErr = {false};
        TransPCMHandler transPCMHandler = new TransPCMHandler(mp3File, pcmFilePath);

        transPCMHandler.setListener(new TransPCMHandler.OnProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int lastPosition, int total) {
            }

            @Override
            public void onSuccess() {
                AudioConverter.convertPcmToWavDefault(pcmFilePath, toPath, true);
                callback.execute();
            }

            @Override
            public void onFail() {
            }
        });
        transPCMHandler.start();
    }
}
