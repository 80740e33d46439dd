package timer

typealias PollingTimer = polling.PollingTimer
