/*
 * A result task that, once a result arrives, parses the first bundle with a channel descriptor,
 * timing info and settings holder, and completes its callback with the parsed value.
 */
package unnamed;

import android.os.Bundle;

public final class ResultCallbackTask extends ResultTask {
    public final ChannelDescriptor dataLoader;
    public final TimingInfo dataParser;
    public final SettingsHolder dataSink;

    public ResultCallbackTask(ResultTaskService resultTaskService, Sink sink, ChannelDescriptor channelDescriptor, TimingInfo timingInfo, SettingsHolder settingsHolder) {
        super(resultTaskService, sink);
        this.dataLoader = channelDescriptor;
        this.dataParser = timingInfo;
        this.dataSink = settingsHolder;
    }

    @Override
    public final void onResult(Bundle bundle, Bundle bundle2) {
        // Base result handling runs before the callback completes.
        super.onResult(bundle, bundle2);
        // Only the first bundle is parsed; the second reaches only the base handler.
        this.callback.complete(ResultParser.parse(bundle, this.dataLoader, this.dataParser, this.dataSink));
    }
}
