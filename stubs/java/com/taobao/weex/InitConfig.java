/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves and whose JS engine is native. */
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;

public class InitConfig {
    private IWXHttpAdapter httpAdapter;
    private IWXStorageAdapter storageAdapter;

    public IWXHttpAdapter getHttpAdapter() {
        return httpAdapter;
    }

    public IWXStorageAdapter getStorageAdapter() {
        return storageAdapter;
    }

    public static class Builder {
        private IWXHttpAdapter httpAdapter;
        private IWXStorageAdapter storageAdapter;

        public Builder setHttpAdapter(IWXHttpAdapter adapter) {
            this.httpAdapter = adapter;
            return this;
        }

        public Builder setStorageAdapter(IWXStorageAdapter adapter) {
            this.storageAdapter = adapter;
            return this;
        }

        public InitConfig build() {
            InitConfig config = new InitConfig();
            config.httpAdapter = httpAdapter;
            config.storageAdapter = storageAdapter;
            return config;
        }
    }
}
