/* Stand-in for the browser's index script: marks the page as opened in the app. */
document.documentElement.setAttribute('data-app', 'xwkd');
