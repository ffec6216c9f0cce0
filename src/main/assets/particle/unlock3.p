unlock3
- Delay -
active:false
- Duration -
lowMin:2500
lowMax:2500
- Count -
min:0
max:20
- Emission -
lowMin:0
lowMax:0
highMin:8
highMax:8
relative:false
scalingCount:1
scaling0:1
timelineCount:1
timeline0:0
- Life -
lowMin:0
lowMax:0
highMin:500
highMax:500
relative:false
scalingCount:1
scaling0:1
timelineCount:1
timeline0:0
- Life Offset -
active:false
- X Offset -
active:false
- Y Offset -
active:false
- Spawn Shape -
shape:point
- Spawn Width -
lowMin:0
lowMax:0
highMin:0
highMax:0
relative:false
scalingCount:1
scaling0:1
timelineCount:1
timeline0:0
- Spawn Height -
lowMin:0
lowMax:0
highMin:0
highMax:0
relative:false
scalingCount:1
scaling0:1
timelineCount:1
timeline0:0
- Scale -
lowMin:0
lowMax:0
highMin:12
highMax:12
relative:false
scalingCount:1
scaling0:1
timelineCount:1
timeline0:0
- Velocity -
active:true
lowMin:0
lowMax:0
highMin:30
highMax:60
relative:false
scalingCount:1
scaling0:1
timelineCount:1
timeline0:0
- Angle -
active:true
lowMin:0
lowMax:0
highMin:0
highMax:360
relative:false
scalingCount:1
scaling0:1
timelineCount:1
timeline0:0
- Rotation -
active:false
- Wind -
active:false
- Gravity -
active:false
- Tint -
colorsCount:3
colors0:0.56
colors1:0.46
colors2:0.87
timelineCount:1
timeline0:0
- Transparency -
lowMin:0
lowMax:0
highMin:1
highMax:1
relative:false
scalingCount:1
scaling0:1
timelineCount:1
timeline0:0
- Options -
attached:false
continuous:false
aligned:false
additive:true
behind:false
- Image Path -
particle.png
