/*
 * Stand-in for the imagery renderer: the viewer pages load this script. It shows no imagery. It keeps
 * the current image key, bearing, zoom, centre and active components, shows key, bearing and zoom as
 * text, answers the view's calls over the bridge and tells the view of each move.
 */
(function () {
  var state = { key: null, bearing: 0, zoom: 0, center: [0.5, 0.5], components: {}, near: null };

  function show() {
    document.getElementById('key').textContent = state.key || 'none';
    document.getElementById('bearing').textContent = String(state.bearing);
    document.getElementById('zoom').textContent = String(state.zoom);
  }

  function setup(bridge) {
    function moveTo(key) {
      bridge.callHandler('loadingchanged', 'true');
      state.key = key;
      bridge.callHandler('nodechanged', JSON.stringify({ key: key }));
      bridge.callHandler('loadingchanged', 'false');
      bridge.callHandler('renderComplete', '');
    }

    function on(name, action) {
      bridge.registerHandler(name, function (data, respond) {
        var answer = action(data);
        show();
        respond(answer == null ? '' : String(answer));
      });
    }

    on('moveToKey', moveTo);
    on('resize', function () {});
    on('getBearing', function () { return state.bearing; });
    on('setBearing', function (data) {
      state.bearing = parseFloat(data);
      bridge.callHandler('bearingchanged', String(state.bearing));
    });
    on('getZoom', function () { return state.zoom; });
    on('setZoom', function (data) { state.zoom = parseFloat(data); });
    on('getCenter', function () { return JSON.stringify(state.center); });
    on('setCenter', function (data) { state.center = JSON.parse(data); });
    on('activateComponent', function (data) { state.components[data] = true; });
    on('deactivateComponent', function (data) { delete state.components[data]; });
    // "lat,lon,floor,buildingId": with no imagery there is no image to pick near it, so it is kept.
    on('moveCloseTo', function (data) { state.near = data.split(','); });
    // The default channel carries the first image key.
    bridge.init(function (key, respond) {
      moveTo(key);
      show();
      respond('');
    });
    show();
  }

  if (window.WebViewJavascriptBridge) {
    setup(window.WebViewJavascriptBridge);
  } else {
    document.addEventListener('WebViewJavascriptBridgeReady', function () {
      setup(window.WebViewJavascriptBridge);
    });
  }
})();
