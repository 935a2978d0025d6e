package com.seltatro.logger;

interface ILogProcessor {
    void run(int runId);
    void write(String tag, String message);
}
