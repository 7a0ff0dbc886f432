/* Stand-in for the novel page's ad clearing script: removes the page's ad frames and ad boxes. */
[].forEach.call(document.querySelectorAll('iframe, .ad, [id^=ad_]'), function (e) { e.parentNode.removeChild(e); });
