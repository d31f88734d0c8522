(function () {
  if (window.AlipayJSBridge) return;
  var callbacks = {}, seq = 0;
  function call(func, data, cb) {
    var id = '';
    if (cb) { id = 'cb' + (++seq); callbacks[id] = cb; }
    location.href = 'alipayjsbridge://callNativeFunc?func=' + encodeURIComponent(func) + '&cbId=' + id +
      '&data=' + encodeURIComponent(JSON.stringify(data || {}));
  }
  window.AlipayJSBridge = {
    call: call,
    callListener: function (name, data, cbId) {
      if (cbId && callbacks[cbId]) { callbacks[cbId](data); delete callbacks[cbId]; return; }
      var e = document.createEvent('Events'); e.initEvent(name, false, false); e.data = data;
      var handled = !document.dispatchEvent(e);
      if (name === 'h5BackAction' && !handled) call('h5JsFuncCallback', {success: 'fail'}, null, 'back');
    }
  };
  window.alipayjsbridgeH5BackAction = function () {
    var e = document.createEvent('Events'); e.initEvent('back', false, true);
    return document.dispatchEvent(e) ? 'false' : 'true';
  };
  var ready = document.createEvent('Events'); ready.initEvent('AlipayJSBridgeReady', false, false);
  document.dispatchEvent(ready);
})();
