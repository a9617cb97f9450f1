// The page side of the app's JS bridge (JBWebView injects it once the page asks for it by loading
// a resource whose url holds __BRIDGE_LOADED__). A page calls the app with
// BainuBridge.callHandler(name, data, callback): the message is queued and a resource load of
// https://__WVJB_QUEUE_MESSAGE__/ tells the app to fetch the queue (_fetchQueue); the app answers
// through _handleMessageFromJava with responseId set to the message's callbackId.
;(function() {
    if (window.BainuBridge) {
        return;
    }
    var sendMessageQueue = [];
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;
    var messagingIframe = document.createElement('iframe');
    messagingIframe.style.display = 'none';
    document.documentElement.appendChild(messagingIframe);

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function callHandler(handlerName, data, responseCallback) {
        if (arguments.length == 2 && typeof data == 'function') {
            responseCallback = data;
            data = null;
        }
        var message = { handlerName: handlerName, data: data };
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendMessageQueue.push(message);
        messagingIframe.src = 'https://__WVJB_QUEUE_MESSAGE__/' + uniqueId++;
    }

    function _fetchQueue() {
        var messageQueueString = JSON.stringify(sendMessageQueue);
        sendMessageQueue = [];
        return messageQueueString;
    }

    function _handleMessageFromJava(messageJSON) {
        var message = JSON.parse(messageJSON);
        if (message.responseId) {
            var responseCallback = responseCallbacks[message.responseId];
            if (responseCallback) {
                delete responseCallbacks[message.responseId];
                responseCallback(message.responseData);
            }
            return;
        }
        var handler = messageHandlers[message.handlerName];
        if (handler) {
            handler(message.data, function(responseData) {
                if (message.callbackId) {
                    sendMessageQueue.push({ responseId: message.callbackId, responseData: responseData });
                    messagingIframe.src = 'https://__WVJB_QUEUE_MESSAGE__/' + uniqueId++;
                }
            });
        }
    }

    window.BainuBridge = {
        registerHandler: registerHandler,
        callHandler: callHandler,
        _fetchQueue: _fetchQueue,
        _handleMessageFromJava: _handleMessageFromJava
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('BainuBridgeReady');
    readyEvent.bridge = window.BainuBridge;
    document.dispatchEvent(readyEvent);
})();
