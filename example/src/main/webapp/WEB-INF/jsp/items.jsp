<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="fx" uri="urn:jp:brimetec:flextyle" %>
<html>
<body>
<h1>Items</h1>
<p class="messages">${Messages.values}</p>
<p>id: ${ItemBean.rs.id}</p>
<p>name: ${ItemBean.rs.name}</p>
<fx:select name="name" items="${ItemBean.rows}" optionValue="name" optionLabel="name" selectedValue="${added}"/>
<p>q: <fx:ParameterWriteTag key="q" alt="-"/></p>
<pre>${fx:toJSON(ItemBean.rs)}</pre>
</body>
</html>
