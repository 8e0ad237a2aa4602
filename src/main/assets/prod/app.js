/*
 * app.js - the default templates' page: shows which page the app opened and whether the device is online.
 */
(function (ixrorex) {

  var TEXTS = {
    en: {title: 'My Kyivstar', page: 'Page: ', online: 'Online', offline: 'No internet connection'},
    uk: {title: 'Мій Київстар', page: 'Сторінка: ', online: 'В мережі', offline: 'Немає з\'єднання з інтернетом'},
    ru: {title: 'Мой Киевстар', page: 'Страница: ', online: 'В сети', offline: 'Нет соединения с интернетом'}
  };

  var texts = TEXTS.en;

  function showNetworkState(connectedToNetwork) {
    var network = document.getElementById('network');
    network.textContent = connectedToNetwork ? texts.online : texts.offline;
    network.className = connectedToNetwork ? '' : 'offline';
  }

  ixrorex.addEventListener(ixrorex.EVENTS.ON_BRIDGE_READY, function (pageLabel, data, connectedToNetwork, uiLocale) {
    texts = TEXTS[(uiLocale || 'en').substring(0, 2)] || TEXTS.en;
    document.getElementById('title').textContent = texts.title;
    document.getElementById('page').textContent = texts.page + pageLabel;
    showNetworkState(connectedToNetwork);
  });

  ixrorex.addEventListener(ixrorex.EVENTS.ON_NETWORK_STATE_CHANGED, showNetworkState);
})(window.ixrorex);
