/* Stand-in for the script run in the novel page: hides the page's ad boxes. */
[].forEach.call(document.querySelectorAll('.ad, [id^=ad_]'), function (e) { e.style.display = 'none'; });
